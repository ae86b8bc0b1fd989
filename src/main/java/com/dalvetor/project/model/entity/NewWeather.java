/*
 * Maps a JSON payload onto a three-level object tree for Gson: a NewWeather, which also inherits
 * every PromoItem field, holds one ResultBean, and that holds a list of VInformationListBean
 * entries. No member computes anything; each accessor only reads or writes one field, so all
 * shaping of the data happens in Gson's reflection over fields. Under Gson's default naming a JSON
 * key matches the field name exactly unless a @SerializedName gives another key. Many fields are
 * typed Object, which leaves their JSON shape open and pushes type checks onto callers. Parceling
 * goes only through PromoItem's inherited methods, so result is held by the Gson-built instance
 * and is not written to a Parcel.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends PromoItem so that Gson fills the inherited fields (comments, browser, title and the
 * rest) from the same JSON object as result; no field added here may map to a JSON key already
 * used by a PromoItem field, since Gson refuses a class hierarchy that declares one key twice.
 */
public class NewWeather extends PromoItem{

    /**
     * Filled from the key "result"; it stays null when that key is absent or null, so code calling
     * getResult must check for null before reading any nested value.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it has no hidden reference to a NewWeather and Gson can build it on its
     * own through the implicit no-argument constructor.
     */
    public static class ResultBean {

        /**
         * A long, so values above 2147483647 fit; a fractional JSON value here such as 1.5 makes
         * Gson fail the whole parse instead of rounding.
         */
        private long theTime;
        /**
         * Typed Object, so Gson keeps whatever shape arrives: by default a string stays a String,
         * a number becomes a Double, a JSON object becomes a map and an array a list. Callers must
         * test the runtime type before casting; status and vinformation below follow the same
         * rule.
         */
        private Object city;
        private String type;
        /**
         * Read with Gson's int handling: a missing key leaves 0, which looks the same as a real 0,
         * and a fractional value such as 21.5 or one outside the int range makes the parse fail.
         */
        private int temp;
        /**
         * A String, so when the payload sends the code as a JSON string any leading zeros survive;
         * a bare JSON number here is still accepted and stored as its text.
         */
        private String adcode;
        private Object status;
        /**
         * Java names and Gson keys are case-sensitive, so "vinformation" here and
         * "vInformationList" below are two separate JSON keys that fill independently.
         */
        private Object vinformation;
        /**
         * Gson builds this list with VInformationListBean elements from the JSON array; an absent
         * key leaves null rather than an empty list, and the getter hands out this same list
         * object, so edits through it change the bean.
         */
        private List<VInformationListBean> vInformationList;

        public long getTheTime() {
            return theTime;
        }

        public void setTheTime(long theTime) {
            this.theTime = theTime;
        }

        public Object getCity() {
            return city;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getTemp() {
            return temp;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getVinformation() {
            return vinformation;
        }

        public void setVinformation(Object vinformation) {
            this.vinformation = vinformation;
        }

        public List<VInformationListBean> getVInformationList() {
            return vInformationList;
        }

        public void setVInformationList(List<VInformationListBean> vInformationList) {
            this.vInformationList = vInformationList;
        }

        public static class VInformationListBean {

            /**
             * Read from and written to the key "title"; removing the annotation would silently
             * switch the key to "titleX" and leave this field null on every parse.
             */
            @SerializedName("title")
            private String titleX;
            private Object auditid;
            private String videoPath;
            /**
             * Filled from "browser"; for example {"browser": 120} gives getBrowserX() == 120, and
             * a missing key gives 0.
             */
            @SerializedName("browser")
            private int browserX;
            /**
             * Primitive int like collectNum: a count that is absent from the JSON reads as 0, not
             * null.
             */
            private int praiseCount;
            /**
             * Object like the other loosely typed fields, so a JSON array here arrives as a List
             * and an object as a map.
             */
            private Object recommendInfos;
            /**
             * Filled from "video" as an int, not a boolean, so a JSON true or false here makes
             * Gson fail the parse.
             */
            @SerializedName("video")
            private int videoX;
            /**
             * Keyed "createtime" in lower case; the Object field createTime in the grouped
             * declaration below is a different key, so a payload may fill either, both or neither.
             */
            private long createtime;
            /**
             * Filled from "publishedtime"; as a long it reads 0 when the key is missing, which
             * callers cannot tell from a real zero.
             */
            @SerializedName("publishedtime")
            private long publishedtimeX;
            /**
             * An int here while ResultBean.type is a String; the two are parsed separately, so a
             * quoted number such as "2" is converted by Gson but a word such as "video" fails the
             * parse.
             */
            private int type;
            private String userid;
            private String img;
            private Object iscom;
            private String href;
            /**
             * Gson reads the key "isCollect" from this field name; the accessor names isIsCollect
             * and setIsCollect play no part in parsing.
             */
            private boolean isCollect;
            private int collectNum;
            private String videoCoverPath;
            private String source;
            private String specialId;
            private Object typeColorCode;
            /**
             * Primitive boolean, so an absent key reads as false.
             */
            private boolean userPraise;

            public long getPublishedtimeX() {
                return publishedtimeX;
            }

            public void setPublishedtimeX(long publishedtimeX) {
                this.publishedtimeX = publishedtimeX;
            }

            /**
             * Reads pageNo from the grouped declaration further down; field order in the class
             * matters neither to Java nor to Gson.
             */
            public Object getPageNo() {
                return pageNo;
            }

            public void setPageNo(Object pageNo) {
                this.pageNo = pageNo;
            }

            public Object getPageSize() {
                return pageSize;
            }

            public void setPageSize(Object pageSize) {
                this.pageSize = pageSize;
            }

            /**
             * One declaration covers many Object fields; each still maps to the JSON key of its
             * own name and takes the open Gson shape described for ResultBean.city. It includes
             * status, description, comments, content and createTime, whose accessors appear
             * further down.
             */
            private Object pageNo, pageSize, fullname, username, reportSite, editor, author, channelId, channelIds,updateTime,
                    updateTimeEnd, createFullname, createtimeStart, createtimeEnd, descriptionTxt, vote, clubId, typeArray, isadd2url, customLabel, dispatch, outBrowse, shareNum,
                    iscomUpload, classificationId, beginTime, endTime, browseDesc, outBrowseDesc, pubTimeDesc, newsGroupName, newsGroupId, previewUrl,
                    specialIds, informationStatus, specialBlockId, informationChannelId, publishedtimeStart, publishedtimeEnd, createTime, stick, videoObject, resType, remark, publishedid, status, description, comments, content;

            /**
             * Reads id, which is declared just below; as a String a JSON number here is kept as
             * its text.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            private String id;

            /**
             * Returns the Object createTime, not the long createtime behind getCreatetime; the two
             * names differ only in the case of one letter.
             */
            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            public Object getUpdateTimeEnd() {
                return updateTimeEnd;
            }

            public void setUpdateTimeEnd(Object updateTimeEnd) {
                this.updateTimeEnd = updateTimeEnd;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public Object getAuditid() {
                return auditid;
            }

            public void setAuditid(Object auditid) {
                this.auditid = auditid;
            }

            public Object getComments() {
                return comments;
            }

            public void setComments(Object comments) {
                this.comments = comments;
            }

            public Object getContent() {
                return content;
            }

            public void setContent(Object content) {
                this.content = content;
            }

            public Object getCreateFullname() {
                return createFullname;
            }

            public void setCreateFullname(Object createFullname) {
                this.createFullname = createFullname;
            }

            /**
             * Primitive long backed by the lower-case key, so it never returns null, unlike
             * getCreateTime.
             */
            public long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }


            public Object getStatus() {
                return status;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            /**
             * Returns the value Gson read from the key "title".
             */
            public String getTitleX() {
                return titleX;
            }

            public void setTitleX(String titleX) {
                this.titleX = titleX;
            }

            /**
             * Returns the int entry type, parsed as described at its field.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }


            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getVideoPath() {
                return videoPath;
            }

            public void setVideoPath(String videoPath) {
                this.videoPath = videoPath;
            }

            /**
             * Value read from the key "browser"; 0 when the payload omits it.
             */
            public int getBrowserX() {
                return browserX;
            }

            public void setBrowserX(int browserX) {
                this.browserX = browserX;
            }

            public Object getPublishedid() {
                return publishedid;
            }

            public void setPublishedid(Object publishedid) {
                this.publishedid = publishedid;
            }


            public Object getIscom() {
                return iscom;
            }

            public void setIscom(Object iscom) {
                this.iscom = iscom;
            }

            public String getHref() {
                return href;
            }

            public void setHref(String href) {
                this.href = href;
            }


            /**
             * Object, so even a JSON boolean here arrives boxed as a Boolean and must be cast.
             */
            public Object getIsadd2url() {
                return isadd2url;
            }

            public void setIsadd2url(Object isadd2url) {
                this.isadd2url = isadd2url;
            }

            public Object getTypeColorCode() {
                return typeColorCode;
            }

            public void setTypeColorCode(Object typeColorCode) {
                this.typeColorCode = typeColorCode;
            }

            public Object getDescriptionTxt() {
                return descriptionTxt;
            }

            public void setDescriptionTxt(Object descriptionTxt) {
                this.descriptionTxt = descriptionTxt;
            }

            /**
             * Value read from "video" as a plain int.
             */
            public int getVideoX() {
                return videoX;
            }

            public void setVideoX(int videoX) {
                this.videoX = videoX;
            }

            public Object getDispatch() {
                return dispatch;
            }

            public void setDispatch(Object dispatch) {
                this.dispatch = dispatch;
            }

            public Object getOutBrowse() {
                return outBrowse;
            }

            public void setOutBrowse(Object outBrowse) {
                this.outBrowse = outBrowse;
            }

            /**
             * Unlike praiseCount and collectNum, which are ints, shareNum is an Object, so a
             * numeric share count arrives as a Double by default; for example 12 comes back as
             * 12.0.
             */
            public Object getShareNum() {
                return shareNum;
            }

            public void setShareNum(Object shareNum) {
                this.shareNum = shareNum;
            }

            public Object getIscomUpload() {
                return iscomUpload;
            }

            public void setIscomUpload(Object iscomUpload) {
                this.iscomUpload = iscomUpload;
            }

            public Object getClassificationId() {
                return classificationId;
            }

            public void setClassificationId(Object classificationId) {
                this.classificationId = classificationId;
            }

            public Object getCustomLabel() {
                return customLabel;
            }

            public void setCustomLabel(Object customLabel) {
                this.customLabel = customLabel;
            }

            public Object getDescription() {
                return description;
            }

            public void setDescription(Object description) {
                this.description = description;
            }

            public String getSpecialId() {
                return specialId;
            }

            public void setSpecialId(String specialId) {
                this.specialId = specialId;
            }

            public String getVideoCoverPath() {
                return videoCoverPath;
            }

            public void setVideoCoverPath(String videoCoverPath) {
                this.videoCoverPath = videoCoverPath;
            }

            public Object getAuthor() {
                return author;
            }

            public void setAuthor(Object author) {
                this.author = author;
            }

            public Object getEditor() {
                return editor;
            }

            public void setEditor(Object editor) {
                this.editor = editor;
            }

            public Object getReportSite() {
                return reportSite;
            }

            public void setReportSite(Object reportSite) {
                this.reportSite = reportSite;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            /**
             * Boolean getter named with an extra "is" prefix; it returns the field read from the
             * key "isCollect".
             */
            public boolean isIsCollect() {
                return isCollect;
            }

            public void setIsCollect(boolean isCollect) {
                this.isCollect = isCollect;
            }

            public int getCollectNum() {
                return collectNum;
            }

            public void setCollectNum(int collectNum) {
                this.collectNum = collectNum;
            }

            public Object getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(Object beginTime) {
                this.beginTime = beginTime;
            }

            public Object getEndTime() {
                return endTime;
            }

            public void setEndTime(Object endTime) {
                this.endTime = endTime;
            }

            public Object getBrowseDesc() {
                return browseDesc;
            }

            public void setBrowseDesc(Object browseDesc) {
                this.browseDesc = browseDesc;
            }

            public Object getOutBrowseDesc() {
                return outBrowseDesc;
            }

            public void setOutBrowseDesc(Object outBrowseDesc) {
                this.outBrowseDesc = outBrowseDesc;
            }

            public Object getPubTimeDesc() {
                return pubTimeDesc;
            }

            public void setPubTimeDesc(Object pubTimeDesc) {
                this.pubTimeDesc = pubTimeDesc;
            }

            public Object getUsername() {
                return username;
            }

            public void setUsername(Object username) {
                this.username = username;
            }

            public Object getFullname() {
                return fullname;
            }

            public void setFullname(Object fullname) {
                this.fullname = fullname;
            }

            /**
             * Reads classificationNameX, declared just below and filled from the key
             * "classificationName".
             */
            public Object getClassificationNameX() {
                return classificationNameX;
            }

            public void setClassificationNameX(Object classificationNameX) {
                this.classificationNameX = classificationNameX;
            }

            @SerializedName("classificationName")
            private Object classificationNameX;

            public Object getNewsGroupName() {
                return newsGroupName;
            }

            public void setNewsGroupName(Object newsGroupName) {
                this.newsGroupName = newsGroupName;
            }

            public Object getNewsGroupId() {
                return newsGroupId;
            }

            public void setNewsGroupId(Object newsGroupId) {
                this.newsGroupId = newsGroupId;
            }

            public Object getVote() {
                return vote;
            }

            public void setVote(Object vote) {
                this.vote = vote;
            }

            public Object getClubId() {
                return clubId;
            }

            public void setClubId(Object clubId) {
                this.clubId = clubId;
            }

            public Object getTypeArray() {
                return typeArray;
            }

            public void setTypeArray(Object typeArray) {
                this.typeArray = typeArray;
            }

            /**
             * Reads specialNameX, declared just below and filled from the key "specialName".
             */
            public Object getSpecialNameX() {
                return specialNameX;
            }

            public void setSpecialNameX(Object specialNameX) {
                this.specialNameX = specialNameX;
            }

            @SerializedName("specialName")
            private Object specialNameX;


            public Object getPreviewUrl() {
                return previewUrl;
            }

            public void setPreviewUrl(Object previewUrl) {
                this.previewUrl = previewUrl;
            }

            public Object getCreatetimeStart() {
                return createtimeStart;
            }

            public void setCreatetimeStart(Object createtimeStart) {
                this.createtimeStart = createtimeStart;
            }

            public Object getCreatetimeEnd() {
                return createtimeEnd;
            }

            public void setCreatetimeEnd(Object createtimeEnd) {
                this.createtimeEnd = createtimeEnd;
            }

            public Object getInformationStatus() {
                return informationStatus;
            }

            public void setInformationStatus(Object informationStatus) {
                this.informationStatus = informationStatus;
            }

            public Object getChannelIds() {
                return channelIds;
            }

            public void setChannelIds(Object channelIds) {
                this.channelIds = channelIds;
            }

            public Object getSpecialBlockId() {
                return specialBlockId;
            }

            public void setSpecialBlockId(Object specialBlockId) {
                this.specialBlockId = specialBlockId;
            }

            public Object getInformationChannelId() {
                return informationChannelId;
            }

            public void setInformationChannelId(Object informationChannelId) {
                this.informationChannelId = informationChannelId;
            }

            public Object getSpecialIds() {
                return specialIds;
            }

            public void setSpecialIds(Object specialIds) {
                this.specialIds = specialIds;
            }

            /**
             * Like publishedtimeEnd, an Object under its own key, independent of the long filled
             * from "publishedtime".
             */
            public Object getPublishedtimeStart() {
                return publishedtimeStart;
            }

            public void setPublishedtimeStart(Object publishedtimeStart) {
                this.publishedtimeStart = publishedtimeStart;
            }

            public Object getPublishedtimeEnd() {
                return publishedtimeEnd;
            }

            public void setPublishedtimeEnd(Object publishedtimeEnd) {
                this.publishedtimeEnd = publishedtimeEnd;
            }




            /**
             * Primitive int from "praiseCount"; 0 when absent.
             */
            public int getPraiseCount() {
                return praiseCount;
            }

            public void setPraiseCount(int praiseCount) {
                this.praiseCount = praiseCount;
            }

            public Object getRecommendInfos() {
                return recommendInfos;
            }

            public void setRecommendInfos(Object recommendInfos) {
                this.recommendInfos = recommendInfos;
            }

            public Object getStick() {
                return stick;
            }

            public void setStick(Object stick) {
                this.stick = stick;
            }

            public Object getChannelId() {
                return channelId;
            }

            public void setChannelId(Object channelId) {
                this.channelId = channelId;
            }

            /**
             * Object here, while PromoItem maps the same key "videoObject" onto a VideoInfo; the
             * two classes are parsed independently.
             */
            public Object getVideoObject() {
                return videoObject;
            }

            public void setVideoObject(Object videoObject) {
                this.videoObject = videoObject;
            }

            public Object getResType() {
                return resType;
            }

            public void setResType(Object resType) {
                this.resType = resType;
            }

            /**
             * Last accessor of the entry; false when the payload omits "userPraise".
             */
            public boolean isUserPraise() {
                return userPraise;
            }

            public void setUserPraise(boolean userPraise) {
                this.userPraise = userPraise;
            }
        }
    }
}
