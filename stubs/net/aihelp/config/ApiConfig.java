// Stand-in for the AIHelp SDK's net.aihelp.config.ApiConfig (AIHelp is a support service; its servers are not here).
package net.aihelp.config;

public class ApiConfig {
    public String entranceId, welcomeMessage;

    public static class Builder {
        private final ApiConfig config = new ApiConfig();

        public Builder setEntranceId(String entranceId) {
            config.entranceId = entranceId;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            config.welcomeMessage = welcomeMessage;
            return this;
        }

        public ApiConfig build() {
            return config;
        }
    }
}
