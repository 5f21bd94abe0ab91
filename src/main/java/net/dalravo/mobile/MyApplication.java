/*
 * Holds state for the whole process. At startup it restores the saved login user and parent record
 * from the package-named SharedPreferences and sets up the shared ImageLoader; screens then share
 * data through its getters and setters. The save methods write a record as JSON through jacksons
 * under the "user" or "parentsDetailedlistData" key, then reload the field from the stored string.
 * The id helpers walk sUser's login info and return null when any link is missing or the id is not
 * positive. getUploadList reads video uploads lazily from a JSON file for each parent, and
 * saveUploadList writes them back.
 */
package net.dalravo.mobile;

import android.app.Activity;
import android.app.Application;

import com.crittercism.app.Crittercism;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;

import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.photoprint.PhotoEditBean;
import net.dalravo.mobile.photoprint.PhotoElementBean;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.uploadvideo.UploadVideoListFragment;
import net.dalravo.mobile.utils.AppUtils;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

@EApplication
public class MyApplication extends Application {
    /**
     * Only isChildExist() sets this flag, and nothing in this class sets it back to false, so once
     * it is true it stays true.
     */
    public boolean isChildExist = false;
    /**
     * Read and written only through isNews and setIsNews.
     */
    public boolean isGetNew = false;
    @Bean
    public Jacksons jacksons;
    @Bean
    public User sUser;
    @Bean
    public ChildGardenListData childGardenListData;
    public ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
    /**
     * This is static, so it is shared by every instance, yet getToken and setToken are instance
     * methods. It starts empty rather than null.
     */
    public static String Token = "";
    public ParentsDetailedlistData parentsDetailedlistData;
    /**
     * Assigned at the end of onCreate, so getInstanceMyApp returns null until onCreate has
     * finished.
     */
    public static MyApplication mApp;


    public MainActivity mMainactivity;

    public AdvertisementListData parentingAdvertisementListData;

    public AdvertisementListData getParentingAdvertisementListData() {
        return parentingAdvertisementListData;
    }

    public void setParentingAdvertisementListData(AdvertisementListData parentingAdvertisementListData) {
        this.parentingAdvertisementListData = parentingAdvertisementListData;
    }

    /**
     * The order matters here. The crash reporter starts before super.onCreate, and AppUtils gets
     * this instance before the account restore. The update switch is forced to false on every
     * start.
     */
    public void onCreate() {
        LogHelper.i("MyApplication", "onCreate()-----");

        /**************************************************************************************/
        //初始化云测平台
        Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		/**************************************************************************************/

        super.onCreate();
        AppUtils.setMyApplication(this);

        // Both restore calls read preferences only while their field is still empty. On a cold
        // start they fill sUser, then parentsDetailedlistData, from the last saved JSON.
        initLoginAccount();
        initLoginNewAccount();
        // In MyApplication_ this call returns at once and the loader is configured on a background
        // thread, so ImageLoader may not be initialised yet when onCreate returns.
        initSomeStuff();


        //设置是否启用更新，false停用更新 true起用
        new SpUtil(this, "update").setValue("is_updated", false);

        // Analytics runs in debug mode with automatic activity duration tracking turned off.
        UmengAnalytics.setDebugMode(true);
        UmengAnalytics.openActivityDurationTrack(false);

        mApp = this;
    }

    public static MyApplication getInstanceMyApp() {
        return mApp;
    }

    public ArrayList<PhotoEditBean.PhotoAttr> getPhotoEditBean() {
        return photoEditBean;
    }

    public void setPhotoEditBean(
            ArrayList<PhotoEditBean.PhotoAttr> photoEditBean) {
        this.photoEditBean = photoEditBean;
    }


    /**
     * Null until setPhotoEditBean is called; nothing in this class fills it.
     */
    public ArrayList<PhotoEditBean.PhotoAttr> photoEditBean;
    /**
     * Defaults to 0 until setBgwidth is called.
     */
    public int bgwidth;


    public int getBgwidth() {
        return bgwidth;
    }

    public void setBgwidth(int bgwidth) {
        this.bgwidth = bgwidth;
    }

    public ParentsDetailedlistData getParentsDetailedlistData() {
        return parentsDetailedlistData;
    }

    public void setParentsDetailedlistData(
            ParentsDetailedlistData parentsDetailedlistData) {
        this.parentsDetailedlistData = parentsDetailedlistData;
    }

    public AdvertisementListData getAdvertisementListData() {
        return advertisementListData;
    }


    @Background
    void initSomeStuff() {
        // Disc cache files go under the app's own "imageloader/Cache" directory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
        // The memory cache is an LRU capped at 2 * 1024 * 1024 = 2,097,152 bytes, and the disc
        // size is 50 * 1024 * 1024 = 52,428,800 bytes. denyCacheImageMultipleSizesInMemory keeps
        // only one decoded size of each image in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileCount(100)
                .build();
        // The display options in ImageViewOptions only take effect once this global init has run.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Commits the JSON synchronously and then calls initLoginAccount. That call reloads only when
     * sUser or its login info is null, so if sUser already has login info the field is left as it
     * is. On a JsonException nothing is written.
     */
    public void saveLoginAccount(User user) {
        try {
            System.err.print(user);
            getSharedPreferences(getPackageName(), 0).edit().putString("user", jacksons.readAsString(user)).commit();
            initLoginAccount();
        } catch (Jacksons.JsonException e) {
            System.err.print(e);
            System.err.print(e);
        }
    }

    /**
     * Same write as saveLoginAccount, but initLoginAccountNew always replaces sUser with the
     * stored copy.
     */
    public void saveLoginAccountNew(User user) {
        try {
            System.err.print(user);
            getSharedPreferences(getPackageName(), 0).edit().putString("user", jacksons.readAsString(user)).commit();
            initLoginAccountNew();
        } catch (Jacksons.JsonException e) {
            System.err.print(e);
            System.err.print(e);
        }
    }

    /**
     * Stores the parent record, and initLoginNewAccount reloads it only while
     * parentsDetailedlistData or its data is null.
     */
    public void saveLoginNewAccount(ParentsDetailedlistData user) {
        try {
            System.err.print(childGardenListData);
            getSharedPreferences(getPackageName(), 0).edit().putString("parentsDetailedlistData", jacksons.readAsString(user)).commit();
            initLoginNewAccount();
        } catch (Jacksons.JsonException e) {
            System.err.print(e);
            System.err.print(e);
        }
    }

    /**
     * Same write as saveLoginNewAccount, but the reload always replaces parentsDetailedlistData.
     */
    public void saveLoginNewAccountRegister(ParentsDetailedlistData user) {
        try {
            System.err.print(childGardenListData);
            getSharedPreferences(getPackageName(), 0).edit().putString("parentsDetailedlistData", jacksons.readAsString(user)).commit();
            initLoginNewAccountRegister();
        } catch (Jacksons.JsonException e) {
            System.err.print(e);
            System.err.print(e);
        }
    }

    public void setUser(User user) {
        sUser = user;
    }

    public User getUser_2() {

        return sUser;
    }

    /**
     * Defaults to 0 until setUploadLimitTime is called.
     */
    public int uploadLimitTime;

    public int getUploadLimitTime() {
        return uploadLimitTime;
    }

    public void setUploadLimitTime(int uploadLimitTime) {
        this.uploadLimitTime = uploadLimitTime;
    }

    public AdvertisementListData advertisementListData;

    public void setAdvertisementListData(AdvertisementListData advertisementListData) {
        this.advertisementListData = advertisementListData;
    }

    public ChildGardenListData getChildGardenListData() {
        return childGardenListData;
    }

    public void setChildGardenListData(ChildGardenListData childGardenListData) {
        this.childGardenListData = childGardenListData;
    }

    public ArrayList<PhotoElementBean.PhotoElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<PhotoElementBean.PhotoElement> elements) {
        this.elements = elements;
    }

    ArrayList<PhotoElementBean.PhotoElement> elements;


    public ArrayList<ContactInfo> getContactInfoList() {
        return contactInfoList;
    }

    public void setContactInfoList(ArrayList<ContactInfo> contactInfoList) {
        this.contactInfoList = contactInfoList;
    }

    public String getToken() {
        return Token;
    }

    /**
     * Writes the static Token, so the value is seen by every caller of getToken.
     */
    public void setToken(String string) {
        Token = string;
    }

    /**
     * Maps the login job text to a Role, and gives SCHOOL when there is no user or login info.
     */
    public Role getAccountRole() {
        if (sUser != null && sUser.getLoginInfo() != null)
            return Role.fromString(sUser.getLoginInfo().getJob());
        return Role.SCHOOL;
    }

    /**
     * If the "user" key is absent, sUser is left untouched. Any exception, such as a parse
     * failure, is swallowed and sUser keeps its previous value.
     */
    public void initLoginAccount() {
        try {
            /**
             * !!!
             * 特别注意
             * 如更新此方法
             * 以下方法一起更新
             */
            if (sUser == null || sUser.getLoginInfo() == null) {
                String user = getSharedPreferences(getPackageName(), 0).getString("user", null);
                if (user != null) {
                    sUser = jacksons.getObjectFromString(user, User.class);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads even when sUser is already set. If no string is saved, null goes to
     * getObjectFromString; if anything throws, sUser keeps its old value.
     */
    public void initLoginAccountNew() {
        try {

            String user = getSharedPreferences(getPackageName(), 0).getString("user", null);
            sUser = jacksons.getObjectFromString(user, User.class);

        } catch (Exception e) {
        }
    }

    /**
     * Mirrors initLoginAccount for the parent record: it loads only while the field or its data is
     * null, and a parse failure leaves the field unchanged.
     */
    public void initLoginNewAccount() {
        try {
            /**
             * !!!
             * 特别注意
             * 如更新此方法
             * 以下方法一起更新
             */
            if (parentsDetailedlistData == null || parentsDetailedlistData.getData() == null) {
                String user = getSharedPreferences(getPackageName(), 0).getString("parentsDetailedlistData", null);
                if (user != null) {
                    parentsDetailedlistData = jacksons.getObjectFromString(user, ParentsDetailedlistData.class);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unconditional reload of the parent record, with any exception swallowed.
     */
    public void initLoginNewAccountRegister() {
        try {

            String user = getSharedPreferences(getPackageName(), 0).getString("parentsDetailedlistData", null);
            parentsDetailedlistData = jacksons.getObjectFromString(user, ParentsDetailedlistData.class);

        } catch (Exception e) {
        }
    }

    /**
     * On Android, putString with a null value removes the key, so both saved records are dropped
     * and the restore methods find nothing. sUser must be non-null here. The contact list, token
     * and upload list are not cleared. The result is always true.
     */
    public boolean cleanAccount() {
        getSharedPreferences(getPackageName(), 0).edit().putString("parentsDetailedlistData", null).commit();
        getSharedPreferences(getPackageName(), 0).edit().putString("user", null).commit();
        setParentsDetailedlistData(null);
        sUser.setLoginInfo(null);
        setAdvertisementListData(null);
        return true;
    }

    public boolean isChildExist() {
        if (getCurrentGardenId() != null) {
            isChildExist = true;
        }
        return isChildExist;
    }

    /**
     * The id is returned only when it parses to a positive int. For example, "12" gives "12",
     * while "0" or "" gives null. A non-numeric id makes parseInt throw NumberFormatException,
     * which is not caught here.
     */
    public String getCurrentGardenId() {
        String str = null;
        if (sUser == null)
            return str;
        if (sUser.getLoginInfo() == null)
            return str;
        if (sUser.getLoginInfo().getGardenID() == null)
            return str;
        if (sUser.getLoginInfo().getGardenID().equals(""))
            return str;
        if (Integer.parseInt(sUser.getLoginInfo().getGardenID()) > 0) {
            return sUser.getLoginInfo().getGardenID();
        }
        return str;
    }

    /**
     * Same rules as getCurrentGardenId, applied to the class id. For example, "-3" gives null.
     */
    public String getClassId() {
        String retval = null;
        if (sUser == null) {
            return retval;
        }
        if (sUser.getLoginInfo() == null) {
            return retval;
        }
        if (sUser.getLoginInfo().getClassID() == null) {
            return retval;
        }
        if (sUser.getLoginInfo().getClassID().equals("")) {
            return retval;
        }
        if (Integer.parseInt(sUser.getLoginInfo().getClassID()) > 0) {
            retval = sUser.getLoginInfo().getClassID();
        }

        return retval;
    }

    /**
     * Null when the record, its data or the name is missing.
     */
    public String getNameofParent() {
        String strtemp = null;
        if (parentsDetailedlistData == null)
            return strtemp;
        if (parentsDetailedlistData.getData() == null || parentsDetailedlistData.getData().getName() == null)
            return strtemp;
        strtemp = parentsDetailedlistData.getData().getName();
        return strtemp;
    }

    public String getIDOfParent() {
        String strtemp = null;
        if (parentsDetailedlistData == null)
            return strtemp;
        if (parentsDetailedlistData.getData() == null)
            return strtemp;
        strtemp = parentsDetailedlistData.getData().getId() + "";
        return strtemp;
    }

    /**
     * The login user id must be greater than 0. For example, 0 gives null and 8 gives "8".
     */
    public String getIDOfChild() {
        String strtemp = null;
        if (sUser == null)
            return strtemp;
        if (sUser.getLoginInfo() == null)
            return strtemp;
        if (sUser.getLoginInfo().getUserid() > 0) {
            return sUser.getLoginInfo().getUserid() + "";
        }
        return strtemp;
    }

    /**
     * Scans every app entry, with no early exit, for the code "show_growf". An empty list gives
     * false.
     */
    public boolean isShow_grow() {
        boolean retval = false;
        if (sUser == null)
            return retval;
        if (sUser.getLoginInfo() == null)
            return retval;
        if (sUser.getLoginInfo().getApplists() == null)
            return retval;
        int temp = sUser.getLoginInfo().getApplists().size();
        for (int i = 0; i < temp; i++) {
            if (sUser.getLoginInfo().getApplists().get(i).getScode().equals("show_growf")) {
                retval = true;
            }
        }
        return retval;
    }

    public void setIsNews(boolean isNew) {
        isGetNew = isNew;
    }

    public boolean isNews() {
        return isGetNew;
    }

    public void setMainactivity(MainActivity activity) {
        mMainactivity = activity;
    }

    /**
     * Returns the activity stored by setMainactivity, or null before it is set.
     */
    public Activity getMainActivity() {
        return mMainactivity;
    }

    /**
     * mMainactivity must have been set, or this call throws NullPointerException.
     */
    public void MainactivityFinish() {
        mMainactivity.finish();
    }


    /**
     * At its first use after a login the list takes in the uploads that this parent's logout saved
     * (saveUploadList), so that a paused one can be resumed.
     */
    public ArrayList<UploadVideoListData.VideoUploadData> getUploadList() {
        // A parent must be logged in, with data, before anything is read. Otherwise the current
        // list is returned and the flag stays false, so a later call can still load it.
        ParentsDetailedlistData login = getParentsDetailedlistData();
        if (!uploadListRead && login != null && login.getData() != null) {
            // The flag is raised before the read, so a missing or unreadable file is not tried
            // again until setUploadList resets it.
            uploadListRead = true;
            try {
                // The name matches the one saveUploadList writes. For example, parent id 57 gives
                // "video_upload_list_57" under Utils.VideoListPath.
                Reader in = new FileReader(new File(Utils.VideoListPath, "video_upload_list_" + login.getData().getId()));
                try {
                    // The saved object must have a "lists" array. Without one, lists is null, and
                    // the NullPointerException lands in the outer catch.
                    JsonElement lists = JsonParser.parseReader(in).getAsJsonObject().get("lists");
                    // The loaded entries are added after whatever is already in the list; they do
                    // not replace it.
                    uploadList.addAll(Arrays.asList(jacksons.getObjectFromString(lists.toString(),
                            UploadVideoListData.VideoUploadData[].class)));
                } finally {
                    // Closes the reader even when parsing throws.
                    in.close();
                }
            } catch (Exception e) {
                // Nothing saved for this parent.
            }
        }
        return uploadList;
    }

    /** Logout hands in an empty list; the next login's first use reads the saved uploads again. */
    public void setUploadList(ArrayList<UploadVideoListData.VideoUploadData> list) {
        // Replacing the list also clears the read flag, so the next getUploadList call with a
        // logged-in parent appends that parent's saved file.
        uploadList = list;
        uploadListRead = false;
    }

    /**
     * Pauses any running upload, then writes every entry to the file of the logged-in parent,
     * replacing its old contents. Finished entries are written too. getParentsDetailedlistData()
     * and its data must be non-null, or this throws NullPointerException.
     */
    public void saveUploadList() {
        // jsonList is reused on each call, so clearing it keeps repeated saves from writing the
        // same entry twice.
        jsonList.clear();
        for (int i = 0; i < uploadList.size(); i++) {
            // 103: finished, 102: paused
            if (uploadList.get(i).getStatus() != 103) {
                UploadVideoListFragment.UploadVideoNew upload = uploadList.get(i).getUpload();
                if (upload != null) {
                    // An entry with no task handler keeps its current status, even one that is
                    // still uploading.
                    if (upload.getTaskHandler() != null) {
                        // The task is cancelled first, then marked 102, so a later load treats it
                        // as resumable.
                        upload.getTaskHandler().cancel();
                        uploadList.get(i).setStatus(102);
                    }
                }
            }
            UploadVideoListData.VideoUploadJsonData data = new UploadVideoListData.VideoUploadJsonData(uploadList.get(i).getObjectKey(), uploadList.get(i).getVideoContent(),
                    uploadList.get(i).getVideoPath(), uploadList.get(i).getVideoTitle(),
                    uploadList.get(i).getVideoUrl(), uploadList.get(i).getThumbPath(),
                    uploadList.get(i).getThumbTitle(), uploadList.get(i).getThumbUrl(), uploadList.get(i).getProgress(),
                    uploadList.get(i).getStatus());

            jsonList.add(data);
        }
        File mVideoListDir = new File(Utils.VideoListPath);
        if (!mVideoListDir.exists()) {
            mVideoListDir.mkdirs();
        }
        ParentsDetailedlistData login = getParentsDetailedlistData();
        String videoListFileName = "video_upload_list_" + login.getData().getId();
        File videoListFile = new File(mVideoListDir, videoListFileName);
        // A failure here is only printed; the FileOutputStream below still tries to open the path.
        if (!videoListFile.exists()) {
            try {
                videoListFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String mVideoListFilePath = videoListFile.getAbsolutePath();
        UploadVideoListData data = new UploadVideoListData();
        data.setLists(jsonList);
        // totalcount always equals the number of entries written.
        data.setTotalcount(jsonList.size());
        // If serialization fails, this stays "" and the file is truncated to empty. The next
        // getUploadList call then fails to parse it and loads nothing.
        String contentString = "";
        try {
            contentString = jacksons.readAsString(data);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream fos = new FileOutputStream(mVideoListFilePath);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = contentString.getBytes();
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The live list that screens and the save and load methods share. setUploadList swaps it for
     * another list.
     */
    ArrayList<UploadVideoListData.VideoUploadData> uploadList = new ArrayList<UploadVideoListData.VideoUploadData>();
    /**
     * Scratch buffer that saveUploadList fills for each save.
     */
    ArrayList<UploadVideoListData.VideoUploadJsonData> jsonList = new ArrayList<UploadVideoListData.VideoUploadJsonData>();
    /** Whether the saved uploads of the logged-in parent have been read into uploadList. */
    private boolean uploadListRead = false;
}
