/*
 * Lists the social network choices; toString returns the lowercase key given to each constant, and
 * NONE gives an empty string.
 */
package com.selbero.azimov.services;

    /**
     * The social networks available
     */
    public enum SocialNetwork {
        /**
         * None
         */
        NONE(""),

        /**
         * Facebook
         */
        @Deprecated
        FACEBOOK("facebook"),

        /**
         * LinkedIn
         */
        @Deprecated
        LINKEDIN("linkedin");

        private final String name;

        SocialNetwork(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
