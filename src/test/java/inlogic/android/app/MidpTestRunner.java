/*
 * Extends Robolectric's runner so the sandbox class loader also acquires javax.microedition
 * classes. For each test method it rebuilds the configuration Robolectric made, reading that
 * object's private fields by reflection, and overrides only shouldAcquire.
 */
package inlogic.android.app;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class to the JVM's own class loader, outside its Android sandbox, so the MIDP
 * stand-in (javax.microedition, which draws with Android) would see an Android that was never started. This
 * runner has the sandbox load javax.microedition too, as the app's own classes are.
 */
public class MidpTestRunner extends RobolectricTestRunner
{
	public MidpTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		InstrumentationConfiguration c = super.createClassLoaderConfig(method);
		// The arguments are the default configuration's nine private fields, named in the order
		// this constructor takes them. A name that does not exist makes get throw
		// IllegalStateException.
		return new InstrumentationConfiguration(get(c, "classNameTranslations"), get(c, "interceptedMethods"),
				get(c, "instrumentedPackages"), get(c, "instrumentedClasses"), get(c, "classesToNotAcquire"),
				get(c, "packagesToNotAcquire"), get(c, "classesToNotInstrument"), get(c, "packagesToNotInstrument"),
				get(c, "classesToNotInstrumentRegex"))
		{
			@Override
			public boolean shouldAcquire(String name)
			{
				// Every other class keeps the default decision. The prefix test also covers
				// subpackages such as lcdui.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(InstrumentationConfiguration c, String name)
	{
		try
		{
			// getDeclaredField finds only fields declared by InstrumentationConfiguration itself,
			// not by its superclasses; setAccessible lets private ones be read.
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(c);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
