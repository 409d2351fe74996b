// Stand-in for the AIHelp SDK's net.aihelp.config.UserConfig (AIHelp is a support service; its servers are not here).
package net.aihelp.config;

public class UserConfig {
    public String userName, userTags;

    public static class Builder {
        private final UserConfig config = new UserConfig();

        public Builder setUserName(String userName) {
            config.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            config.userTags = userTags;
            return this;
        }

        public UserConfig build() {
            return config;
        }
    }
}
