// Robolectric shadow (test class path) standing in for the device's class loading of framework
// drawables: a Resources made with the public constructor (as ui/utils/Res is) inflates drawables named
// by class through the system class loader, which on a device holds the framework classes but here
// holds a second, uninstrumented copy of them. Such an inflater gets the framework's own loader instead.
package stubshadows;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @RealObject
    private DrawableInflater real;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        ClassLoader loader = classLoader == ClassLoader.getSystemClassLoader() ? DrawableInflater.class.getClassLoader() : classLoader;
        Shadow.invokeConstructor(DrawableInflater.class, real, ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, loader));
    }
}
