/*
 * Registers a definition domain under the key ICAO_AND_SEMICOLON. Its characters are the listed
 * punctuation, semicolon included, followed by the inherited DIGIT and ALPHABETIC domains.
 */
package selveria.cfmu.chmi.view.flight;

import selveria.cfmu.chmi.view.AbstractDefinitionDomainFactory;

public class FlightDefinitionDomain extends AbstractDefinitionDomainFactory
{
	public static final String IcaoAndSemicolon = "ICAO_AND_SEMICOLON";

	private static final String ICAO_CHARS_AND_SEMICOLON = ";-?:().,'=/+";
		
	@Override
	protected void defineDefinitionDomainName()
	{
		definitionDomainMap.put(IcaoAndSemicolon, ICAO_CHARS_AND_SEMICOLON + getDefinitionDomain("DIGIT") + getDefinitionDomain("ALPHABETIC"));
	}
}
