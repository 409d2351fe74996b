// Stand-in for the AIHelp SDK's net.aihelp.config.LoginConfig (AIHelp is a support service; its servers are not here).
package net.aihelp.config;

public class LoginConfig {
    public String userId;
    public UserConfig userConfig;

    public static class Builder {
        private final LoginConfig config = new LoginConfig();

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setUserConfig(UserConfig userConfig) {
            config.userConfig = userConfig;
            return this;
        }

        public LoginConfig build() {
            return config;
        }
    }
}
