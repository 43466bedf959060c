package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: Maven Central's only support build (r7) lacks
 * getContext(), so this is the framework's own Fragment, which Activity inflates from <fragment>.
 */
public class Fragment extends android.app.Fragment {
}
