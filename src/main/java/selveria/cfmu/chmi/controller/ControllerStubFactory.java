package selveria.cfmu.chmi.controller;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

/**
 * Makes the stub of a controller: an object of the stub interface that passes each call to the
 * controller on the Swing thread, so that tasks (running on threads of their own) may call it.
 * A call made on the Swing thread runs at once. From another thread, a method returning void is
 * queued (invokeLater) and returns at once, so the calls of one thread run in the order made; a
 * method returning a value waits for the controller's answer (invokeAndWait) and throws what the
 * controller threw.
 * <p>
 * Each stub interface gets its factory with one line:
 * <pre>
 * public interface XControllerStub {
 *     ...
 *     class Factory {
 *         public static XControllerStub newInstance(XControllerStub impl) {
 *             return ControllerStubFactory.newInstance(XControllerStub.class, impl);
 *         }
 *     }
 * }
 * </pre>
 * The stub is then given to the controller: {@code ctrl.setControllerStub(XControllerStub.Factory.newInstance(ctrl))}.
 */
public final class ControllerStubFactory {

    private ControllerStubFactory() {
    }

    public static <S> S newInstance(Class<S> stubType, final S impl) {
        if (impl == null) {
            throw new IllegalArgumentException("no controller for the stub " + stubType.getName());
        }
        Object stub = Proxy.newProxyInstance(stubType.getClassLoader(), new Class<?>[] {stubType},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return call(impl, method, args);
                    }
                });
        return stubType.cast(stub);
    }

    private static Object call(final Object impl, final Method method, final Object[] args) throws Throwable {
        if (SwingUtilities.isEventDispatchThread() || method.getDeclaringClass() == Object.class) {
            return invoke(impl, method, args);
        }
        if (method.getReturnType() == void.class) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        invoke(impl, method, args);
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Error e) {
                        throw e;
                    } catch (Throwable e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            return null;
        }
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = invoke(impl, method, args);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result[0];
    }

    private static Object invoke(Object impl, Method method, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(impl, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
