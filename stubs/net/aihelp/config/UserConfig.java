// Stand-in for AIHelp's UserConfig (customer-support service; see AIHelpSupport): who the player is for the support agents.
package net.aihelp.config;

public class UserConfig {
    public final String userTags;
    public final String customData;
    public final String userName;
    public final String userId;

    UserConfig(String userTags, String customData, String userName, String userId) {
        this.userTags = userTags;
        this.customData = customData;
        this.userName = userName;
        this.userId = userId;
    }

    public static class Builder {
        private String userTags = "";
        private String customData = "";
        private String userName = "";
        private String userId = "";

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(userTags, customData, userName, userId);
        }
    }
}
