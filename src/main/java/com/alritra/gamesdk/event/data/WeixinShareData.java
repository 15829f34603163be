package com.alritra.gamesdk.event.data;

public class WeixinShareData {

    /** A web page to share; the icon is the drawable picRes, or the file picResPath when picRes is 0. */
    public static class UrlData {
        public String title;
        public String des;
        public String url;
        public String picResPath;
        public int picRes;
        public int type;
    }

    /** A picture file to share. */
    public static class PicData {
        public String path;
        public int type;
    }
}
