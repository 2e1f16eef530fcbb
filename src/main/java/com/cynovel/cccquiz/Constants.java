package com.cynovel.cccquiz;

/**
 * App-wide constants; each URL below is fixed when the class loads by joining a base URL with a
 * path, so changing a base changes every endpoint built on it.
 */
public class Constants {

    /**
     * Date format for values exchanged with the database; PATTERN_DDMMYYYY is the day-first form,
     * e.g. 2024-03-05 becomes 05-03-2024.
     */
    public static final String PATTERN_DB_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DDMMYYYY = "dd-MM-yyyy";
    public static final int SUPER_ADMIN_ID = 3;
    //start app
    public static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
    public static final String APP_DIRECTORY_NAME = "GKChamps";
    public static final String IMAGE_DIRECTORY_NAME = "images";
    /**
     * Base for most endpoints; it ends in "/" so each path is appended without a leading slash,
     * e.g. URL_API + "GetQuestions.php". The system property "cccquiz.api" points it elsewhere.
     */
    public static final String URL_API =  System.getProperty("cccquiz.api", "https://api.example/GKChampsAPI/");
    /**
     * Second base; endpoints built on it go to a separate API from URL_API, so moving a path
     * between the two bases changes the host it hits. Set by the system property "cccquiz.edulinks".
     */
    public static final String URL_EDULINKS_API =  System.getProperty("cccquiz.edulinks", "https://api.example/EduLinksAPI_v3/");
    /**
     * Folder of the CCC videos, ending in "/"; set by the system property "cccquiz.videos".
     */
    public static final String URL_VIDEOS = System.getProperty("cccquiz.videos", "http://videos.example/Download/CCCVideos/");
    public static final String URL_REGISTER = URL_API + "UserMan/register_el.php";
    public static final String URL_ACTIVATE_USER = URL_API + "ActivateUser.php";
    public static final String URL_BLOCK_USER = URL_API + "BlockUser.php";
    public static final String URL_FORGET_PASSWORD = URL_API + "UserMan/forgot-password.php";
    public static final String URL_CHANGE_PASSWORD = URL_API + "UserMan/user_settings.php";
    public static final String URL_LOGIN = URL_API + "UserMan/login_el.php";
    public static final String URL_GET_PROFILE_DATA = URL_API + "GetProfileData.php";
    public static final String URL_GET_HOMEDATA = URL_EDULINKS_API + "GetCCCHome.php";
    public static final String URL_GET_MEDALTALLY = URL_API + "GetMedalTally.php";
    public static final String URL_GET_LEADERSNOTIF_DATA = URL_API + "GetLeadersNotifData.php";
    public static final String URL_GET_NEWPOSTNOTIF_DATA = URL_EDULINKS_API + "GetCCCNotifications.php";
    public static final String URL_GET_ALLPOSTS = URL_API + "GetGCAllPosts.php";
    public static final String URL_GET_QUEBYCAT = URL_API + "GetQueByCatTag.php";
    public static final String URL_SCORECARD = URL_API + "GetScorecard.php";
    public static final String URL_GET_CHAMPIONS = URL_API + "GetChampions.php";
    public static final String URL_GET_RECORDS_HS = URL_API + "GetRecordsHS.php";
    public static final String URL_GET_RECORDS_SR = URL_API + "GetRecordsSR.php";
    public static final String URL_GET_RECORDS_TG = URL_API + "GetRecordsTG.php";
    public static final String URL_QUE_DATA = URL_API + "GetQuestions.php";
    public static final String URL_MOCKTEST_QUE_DATA = URL_API + "GetCCCMockTestQuestions.php";
    public static final String URL_SUBMIT_SCORE = URL_API + "SubmitScore.php";
    public static final String URL_CHANGE_NAME = URL_API + "ChangeName.php";
    public static final String URL_IMAGE_UPLOAD = URL_API + "ProfPicUpload.php";
    public static final String URL_GET_CATEGORIES= URL_API + "GetQueCats.php";
    public static final String URL_INSERT_CAT= URL_API + "InsertCategory.php";
    public static final String URL_INSERT_QUE = URL_API + "InsertQue.php";
    public static final String URL_UPDATE_QUE = URL_API + "UpdateQue.php";
    public static final String URL_GET_QUEBANK = URL_API + "GetQueBank.php";
    public static final String URL_SEARCH_QUE = URL_API + "SearchQue.php";
    /**
     * Ends in "/", so a file name can be appended directly to get a picture's full URL.
     */
    public static final String URL_AVTAR_FOLDER = URL_API + "ProfPics/";
    public static final String URL_GET_LEADERBOARD = URL_API + "GetLeaderboard.php";
    /**
     * Same folder as URL_AVTAR_FOLDER but without the trailing slash; a file name appended here
     * needs its own leading "/".
     */
    public static final String URL_CONTENT = URL_API + "ProfPics";
    public static final String URL_CRIC_SCORE = URL_EDULINKS_API + "GetCricScore.php";
    public static final String URL_NEWS_FEED = URL_EDULINKS_API + "GetSandeshNewsFeed.php";
    public static final String URL_GET_POSTS = URL_EDULINKS_API + "GetCCCNewsMore.php";
    public static final String URL_GET_POST_BY_ID = URL_EDULINKS_API + "GetPostByID.php";
    public static final String URL_POST_HIT = URL_EDULINKS_API + "PostHit.php";

}
