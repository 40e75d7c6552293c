package androidx.startup;

/**
 * The R class of androidx.startup (startup-runtime), as an app's build gives it; its id is pinned
 * in res/values/public.xml.
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int androidx_startup = 2131820576;
    }
}
