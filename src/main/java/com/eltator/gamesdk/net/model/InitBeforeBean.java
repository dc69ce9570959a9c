/*
 * Maps init_before through four nesting levels: the bean, data, userOnceDetail and two UrlDTO
 * objects. Each level is null when its key is missing, so reading a URL needs null checks along
 * the whole chain getData().getUserOnceDetail().getGameSecret().getUrl().
 */
package com.eltator.gamesdk.net.model;

/**
 * init_before 返回：{data:{userOnceDetail:{winSwitch, gameSecret:{url}, gameService:{url}}}}
 */
public class InitBeforeBean extends BaseData {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private UserOnceDetailDTO userOnceDetail;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public static class UserOnceDetailDTO {
            private int winSwitch; // 1 显示协议链接
            private UrlDTO gameSecret; // 用户协议&隐私
            private UrlDTO gameService; // 服务协议

            public int getWinSwitch() {
                return winSwitch;
            }

            public UrlDTO getGameSecret() {
                return gameSecret;
            }

            public UrlDTO getGameService() {
                return gameService;
            }
        }

        /**
         * One UrlDTO type serves both gameSecret and gameService, because each is an object
         * holding only a url string.
         */
        public static class UrlDTO {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
