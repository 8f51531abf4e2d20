/*
 * Holds identity, session, profile, counters, teacher details and a postal address as plain
 * fields, each reached through its own accessor. No checks or derived values are applied, so every
 * value is kept exactly as set. Fields left unset keep Java defaults: null for strings and
 * objects, 0 for numbers and false for the boolean.
 */
package cn.com.syrerel.modern.module.account.model;

/**
 * The signed-in user. AccountUtils stores it as JSON in preferences and refreshes it from the user
 * info request.
 */
public class Account {
    /**
     * type and userType are separate ints set independently; changing one leaves the other as it
     * was.
     */
    private int type;
    private String userName;
    private String userNickName;
    /**
     * Kept as given; nothing in this class checks, expires or clears it.
     */
    private String sessionId;
    private String userId;
    /**
     * A long rather than an int, so it can hold values past the int range, e.g. 1,700,000,000,000,
     * which would overflow an int.
     */
    private long loginTime;
    /**
     * A URL string stored unchecked; it may be null or empty.
     */
    private String avatarUrl;
    /**
     * description and content are two separate strings with no link between them.
     */
    private String description;
    /**
     * icon1 and icon2 are independent strings; nothing ties them to each other or to avatarUrl.
     */
    private String icon1;
    private String icon2;
    private int userType;
    /**
     * The counters are ints copied in as given and never recomputed here, so following someone
     * leaves followTotal unchanged until it is set again.
     */
    private int collectTotal;
    private int followTotal;
    private int fansTotal;
    private int learnCourseTotal;
    private int participateTopicTotal;
    /**
     * sex, height, weight, skin, face and job are stored as ints; the codes they hold are defined
     * outside this class.
     */
    private int sex;
    /**
     * A string, so no date parsing or format check happens here.
     */
    private String birthday;
    private int height;
    private int weight;
    private int skin;
    private int face;
    /**
     * A single string, not a Region or City object.
     */
    private String city;
    private int job;
    private String sig;
    /**
     * An int rather than a boolean, so callers compare it against a value instead of testing it
     * directly.
     */
    private int hasCourse;
    /**
     * techJobName, techIconUrl and techName hold the teacher details alongside the user's own name
     * fields.
     */
    private String techJobName;
    private String techIconUrl;
    private String techName;
    /**
     * phoneNum and phone are separate fields; setting one leaves the other unchanged.
     */
    private String phoneNum;
    private String phone;
    private String name;
    /**
     * A string, so leading zeros are kept, e.g. 010000 stays as written.
     */
    private String zipCode;
    private String detailAddress;
    private String content;
    /**
     * A primitive boolean, so an unset value reads as false rather than unknown.
     */
    private boolean hasSetPassword;
    /**
     * Stays null unless setClasses is called; ClassesEntity declares no fields, so an instance
     * carries no data.
     */
    private ClassesEntity classes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCollectTotal() {
        return collectTotal;
    }

    public void setCollectTotal(int collectTotal) {
        this.collectTotal = collectTotal;
    }

    public int getFollowTotal() {
        return followTotal;
    }

    public void setFollowTotal(int followTotal) {
        this.followTotal = followTotal;
    }

    public int getFansTotal() {
        return fansTotal;
    }

    public void setFansTotal(int fansTotal) {
        this.fansTotal = fansTotal;
    }

    public void setLearnCourseTotal(int learnCourseTotal) {
        this.learnCourseTotal = learnCourseTotal;
    }

    public int getParticipateTopicTotal() {
        return participateTopicTotal;
    }

    public void setParticipateTopicTotal(int participateTopicTotal) {
        this.participateTopicTotal = participateTopicTotal;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getHasCourse() {
        return hasCourse;
    }

    public void setHasCourse(int hasCourse) {
        this.hasCourse = hasCourse;
    }

    public String getTechJobName() {
        return techJobName;
    }

    public void setTechJobName(String techJobName) {
        this.techJobName = techJobName;
    }

    public String getTechIconUrl() {
        return techIconUrl;
    }

    public void setTechIconUrl(String techIconUrl) {
        this.techIconUrl = techIconUrl;
    }

    public String getTechName() {
        return techName;
    }

    public void setTechName(String techName) {
        this.techName = techName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasSetPassword(boolean hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }

    public void setClasses(ClassesEntity classes) {
        this.classes = classes;
    }

    /** The "classes" object of the user info reply. */
    public static class ClassesEntity {
    }
}
