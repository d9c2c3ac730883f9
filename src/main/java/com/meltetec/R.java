package com.meltetec;

/**
 * <p>GENERATED</p>
 *
 * Convenience class that offers access to Android Resources
 */
public final class R {
    private R() {
        // Hide constructor of this class
    }

    /**
     * <p>GENERATED</p>
     *
     * Convenience class that offers access to res/strings.xml resources
     */
    public static final class string {
        private string() {
            // Hide constructor of this class
        }

        public static final int app_name = 2131886124;
    }
}
