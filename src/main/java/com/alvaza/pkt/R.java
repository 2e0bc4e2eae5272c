package com.alvaza.pkt;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int transparent = 2130969933;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int VEVirtualView_transparent = 0;
        /**
         * Attributes that can be used with a VEVirtualView.
         *
         * @attr ref com.alvaza.pkt.R.styleable#VEVirtualView_transparent
         */
        public static final int[] VEVirtualView = { 2130969933 };

        private styleable() {
        }
    }

}
