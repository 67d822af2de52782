// Stand-in for Fabric's Kit type (io.fabric.sdk.android.Kit), the type c_2.a takes.
// Not the library: own code written from the callers.
package b.a.a.a;

public abstract class Kit {
}
