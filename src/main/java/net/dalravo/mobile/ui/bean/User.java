/*
 * Holds the result of a login: a top-level error code and message, and a nested LoginInfo record
 * with account, class, garden, department, relation, image and app-list details. LoginInfo also
 * declares a small ApplistItem type with a code, URL, title and logo. Both classes only store
 * data. Every field is public and most have a getter and setter, so a value written directly and
 * one written through its setter land in the same field. Both toString methods build a one-line
 * dump for logging.
 */
package net.dalravo.mobile.ui.bean;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Singleton scope makes AndroidAnnotations hand the same instance to every place that injects this
 * bean, so these fields act as shared state. Replacing LoginInfo is seen by every holder of the
 * bean.
 */
@EBean(scope = Scope.Singleton)
public class User implements Serializable {
    /**
     * This top-level status is separate from LoginInfo.errorInfo; the two are never synced by this
     * class.
     */
    public int ErrorCode;
    public String ErrorInfo;
    /**
     * Starts null on a new instance, so callers must check it before reading any login detail.
     */
    public LoginInfo LoginInfo;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(String ErrorInfo) {
        this.ErrorInfo = ErrorInfo;
    }

    public LoginInfo getLoginInfo() {
        return LoginInfo;
    }

    public void setLoginInfo(LoginInfo LoginInfo) {
        this.LoginInfo = LoginInfo;
    }

    @Override
    public String toString() {
        // A missing LoginInfo prints as the text null, because string concatenation turns a null
        // reference into that word.
        return "User{" +
                "ErrorCode=" + ErrorCode +
                ", ErrorInfo='" + ErrorInfo + '\'' +
                ", LoginInfo=" + LoginInfo +
                '}';
    }

    /**
     * Static, so it can be built and deserialized without an enclosing User. It has to be
     * Serializable too, because serializing a User writes this field along with it.
     */
    public static class LoginInfo implements Serializable {

        public String classID;
        public String className;
        public String cname;
        public String errorInfo;
        public String gardenID;
        public String gardenName;
        /**
         * The only field with a default: getGradenum returns an empty string, not null, until it
         * is set. Every other String field here starts as null.
         */
        public String gradenum = "";

        public String getBirth() {
            return Birth;
        }

        public void setBirth(String birth) {
            Birth = birth;
        }

        public String Birth;

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        public String Sex;

        public String getRelationName() {
            return RelationName;
        }

        public void setRelationName(String relationName) {
            RelationName = relationName;
        }

        public String getRelationCode() {
            return RelationCode;
        }

        public void setRelationCode(String relationCode) {
            RelationCode = relationCode;
        }

        public int getIsMain() {
            return IsMain;
        }

        public void setIsMain(int isMain) {
            IsMain = isMain;
        }

        public String RelationName;
        public String RelationCode;
        /**
         * A plain int, so it reads 0 when never set; there is no separate not-set state. The same
         * holds for userid, DepartmentID and ParentGid.
         */
        public int IsMain;

        public String getGradetype() {
            return gradetype;
        }

        public void setGradetype(String gradetype) {
            this.gradetype = gradetype;
        }

        public String gradetype;
        public String gradeid;
        public String job;
        public String memberid;

        public int userid;

        public String userName;

        /**
         * toString prints *** in place of any non-null value, so logging this object does not show
         * the value.
         */
        public String pwd;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String logo;
        public String phone;

        /**
         * Full image address as delivered by the login response.
         */
        public String MobileLogo;

        public String MobileTitle;

        public String getAppList() {
            return AppList;
        }

        public void setAppList(String appList) {
            AppList = appList;
        }

        /**
         * Raw string form of the app list. The typed list in applists is a separate field and is
         * not derived from this string here.
         */
        public String AppList;

        public String Url;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        /**
         * Returns the stored list itself, so adding to or removing from the result changes this
         * object.
         */
        public ArrayList<ParentsDetailedlistData.ChildrenInfoItem.ApplistItem> getApplists() {
            return applists;
        }

        public void setApplists(ArrayList<ParentsDetailedlistData.ChildrenInfoItem.ApplistItem> applists) {
            this.applists = applists;
        }

        /**
         * Its element type is ParentsDetailedlistData.ChildrenInfoItem.ApplistItem, not the
         * ApplistItem nested below. The two classes cannot be swapped for each other.
         */
        public ArrayList<ParentsDetailedlistData.ChildrenInfoItem.ApplistItem> applists;

        public boolean isParentGarden() {
            return isParentGarden;
        }

        public void setParentGarden(boolean parentGarden) {
            isParentGarden = parentGarden;
        }

        /**
         * The accessors isParentGarden() and setParentGarden() follow JavaBeans boolean naming for
         * a property called parentGarden, while the field itself is named isParentGarden.
         */
        public boolean isParentGarden;

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String departmentName) {
            DepartmentName = departmentName;
        }

        public int getDepartmentID() {
            return DepartmentID;
        }

        public void setDepartmentID(int departmentID) {
            DepartmentID = departmentID;
        }

        public int getParentGid() {
            return ParentGid;
        }

        public void setParentGid(int parentGid) {
            ParentGid = parentGid;
        }

        public String DepartmentName;

        public int DepartmentID;
        public int ParentGid;

        public String getClassID() {
            return classID;
        }

        public void setClassID(String ClassID) {
            this.classID = ClassID;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String ClassName) {
            this.className = ClassName;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String Cname) {
            this.cname = Cname;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setErrorInfo(String ErrorInfo) {
            this.errorInfo = ErrorInfo;
        }

        public String getGardenID() {
            return gardenID;
        }

        public void setGardenID(String GardenID) {
            this.gardenID = GardenID;
        }

        public String getGardenName() {
            return gardenName;
        }

        public void setGardenName(String GardenName) {
            this.gardenName = GardenName;
        }

        public String getGradenum() {
            return gradenum;
        }

        public void setGradenum(String gradenum) {
            this.gradenum = gradenum;
        }

        public String getGradeid() {
            return gradeid;
        }

        public void setGradeid(String Gradeid) {
            this.gradeid = Gradeid;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String Job) {
            this.job = Job;
        }

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String Memberid) {
            this.memberid = Memberid;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int Userid) {
            this.userid = Userid;
        }

        public String getUserName() {
            return userName;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String Pwd) {
            this.pwd = Pwd;
        }

        public void setUserName(String UserName) {
            this.userName = UserName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMobileLogo() {
            return MobileLogo;
        }

        public void setMobileLogo(String mobileLogo) {
            MobileLogo = mobileLogo;
        }

        public String getMobileTitle() {
            return MobileTitle;
        }

        public void setMobileTitle(String mobileTitle) {
            MobileTitle = mobileTitle;
        }

        /**
         * Holds four strings. Its getters and setters only pass values through, with no checks.
         */
        public static class ApplistItem implements Serializable {
            public String scode, url, title, logo;

            public String getScode() {
                return scode;
            }

            public void setScode(String scode) {
                this.scode = scode;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }

        @Override
        public String toString() {
            // Quotes every value, the ints and the boolean included, so a DepartmentID of 0 prints
            // as DepartmentID='0'. A null string prints as 'null', and pwd prints as '***' when
            // set and 'null' when not.
            return "LoginInfo{" +
                    "classID='" + classID + '\'' +
                    ", className='" + className + '\'' +
                    ", cname='" + cname + '\'' +
                    ", errorInfo='" + errorInfo + '\'' +
                    ", gardenID='" + gardenID + '\'' +
                    ", gardenName='" + gardenName + '\'' +
                    ", gradenum='" + gradenum + '\'' +
                    ", gradetype='" + gradetype + '\'' +
                    ", gradeid='" + gradeid + '\'' +
                    ", job='" + job + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", userid=" + userid +
                    ", userName='" + userName + '\'' +
                    ", pwd='" + (pwd == null ? null : "***") + '\'' +
                    ", logo='" + logo + '\'' +
                    ", MobileLogo='" + MobileLogo + '\'' +
                    ", MobileTitle='" + MobileTitle + '\'' +
                    ", AppList='" + AppList + '\'' +
                    ", Url='" + Url + '\'' +
                    ", isParentGarden='" + isParentGarden + '\'' +
                    ", DepartmentName='" + DepartmentName + '\'' +
                    ", DepartmentID='" + DepartmentID + '\'' +
                    ", ParentGid='" + ParentGid + '\'' +
                    '}';
        }
    }
}
