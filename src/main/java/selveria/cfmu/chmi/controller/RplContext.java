package selveria.cfmu.chmi.controller;

/**
 * Each value of this enumeration represents an RPL or IFPUV context of
 * workspace.<br/>
 * 
 * 
 */
public enum RplContext {

	/**
	 * This is the RPL counterpart of FplContext: About and Activity are passed with an RPL server
	 * to FlightControllerUtil.getContext.
	 */
	Rpl
	, Rcat
	, AddInfo
	, AoroWarn
	, Bulk
	, FtpTransfer
	, IgnErr
	, Reproc
    


	, RpList
	, RpStat
	, RplAssoc
	
    , RplFlightData
	, RplHist
	, SubCat
	, SubEditor
	, SubHist
	, Susp
	, Validation
    
	, About
	, Alert
	, MsgSender
	

	, Init
	, SysParam
    , Activity


	, ProposeRt
	, ListProfile
}
