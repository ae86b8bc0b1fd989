/*
 * Describes a JSON payload as plain Java objects for Gson to fill by reflection. HomeIndexTopBean
 * adds a list under the key "array" to what it inherits from PromoItem, and each element of that
 * list becomes one ArrayDTO. Gson reads and writes the fields directly, so field names and
 * @SerializedName values fix the JSON keys. The getters and setters only give the rest of the app
 * plain access. No method checks or converts anything, so a missing key leaves its field null and
 * each value's Java type follows the declared field type.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson binds the fields inherited from PromoItem together with the ones declared here. It refuses
 * a class whose hierarchy yields two fields with the same JSON name, throwing
 * IllegalArgumentException when the type adapter is built, so a field added here must use a key
 * not already used in PromoItem.
 */
public class HomeIndexTopBean extends PromoItem{

	/**
	 * Filled from the JSON key "array"; Gson uses the declared List<ArrayDTO> type to build each
	 * element. If the key is absent or its value is null, the field is null rather than an empty
	 * list, so callers must check it before iterating.
	 */
	private List<ArrayDTO> array;

	public List<ArrayDTO> getArray() {
		return array;
	}

	public void setArray(List<ArrayDTO> array) {
		this.array = array;
	}

	/**
	 * Declared static so Gson can create each element through the implicit no-argument constructor
	 * without an enclosing HomeIndexTopBean instance; every field keeps its default null until a
	 * matching key is read.
	 */
	public static class ArrayDTO {
		private String id;
		/**
		 * The JSON key is "title" while the field and its accessors use titleX; renaming the field
		 * leaves the wire name alone, but changing the annotation value changes which key is read
		 * and written.
		 */
		@SerializedName("title")
		private String titleX;
		private Integer type;
		/**
		 * Fields typed Object take whatever JSON shape arrives: Gson makes a string a String, true
		 * a Boolean, an object a map, an array a list and every number a Double, so "content": 5
		 * reads back as 5.0 and must be cast with that in mind.
		 */
		private Object content;
		private String img;
		private Integer status;
		private String href;
		private Integer comments;
		private Integer shareNum;
		private String createFullname;
		/**
		 * Long accepts any whole JSON number in long range, such as 1234; a fractional value such
		 * as 12.5 fails parsing with JsonSyntaxException, and a missing key leaves null, so
		 * unboxing to long then throws NullPointerException.
		 */
		private Long createtime;
		@SerializedName("publishedtime")
		private Long publishedtimeX;
		private String userid;
		private Object username;
		/**
		 * Integer fields such as this one accept whole numbers in int range: 7 reads as 7, while
		 * 2147483648 or 1.5 makes Gson throw JsonSyntaxException and fails the whole fromJson
		 * call.
		 */
		private Integer iscom;
		private Object classificationId;
		@SerializedName("classificationName")
		private Object classificationNameX;
		private String publishedid;
		private Object author;
		private String editor;
		private Object previewUrl;
		private String videoCoverPath;
		private String source;
		private String videoPath;
		private Object createtimeStart;
		private Object createtimeEnd;
		private Object beginTime;
		private Object endTime;
		private Integer dispatch;
		private Integer outBrowse;
		private Object browseDesc;
		private Object outBrowseDesc;
		private Object pubTimeDesc;
		private String fullname;
		private Object recommendInfos;
		private Object stick;
		private Object homeStick;
		private Object channelId;
		private Object channelIds;
		private Object videoObject;
		private Object resType;
		private Object thirdInfoId;
		private Object newsGroupName;
		private Object newsGroupId;
		private String specialId;
		@SerializedName("specialName")
		private Object specialNameX;
		private Object specialIds;
		private Object specialBlockId;
		/**
		 * Worked case for the Object fields: "pageNo": 3 is stored as the Double 3.0, so casting
		 * getPageNo() to Integer throws ClassCastException, while converting through Number, as
		 * ((Number) x).intValue(), yields 3.
		 */
		private Object pageNo;
		private Object pageSize;
		private Object clubId;
		private Object customLabel;
		private Object description;
		private Object descriptionTxt;
		private Object specialIcon;
		private Object reportSite;
		/**
		 * No annotation, so the JSON key is the field name "isCollect"; Gson does not consult the
		 * getter getIsCollect, and renaming this field would change the key it reads.
		 */
		private Boolean isCollect;
		private Integer collectNum;
		private Object remark;
		private Object vote;
		private Boolean userPraise;
		private Integer praiseCount;
		private Object specialFollowStatus;
		private Object typeArray;
		private Object updateTimeEnd;
		private Object informationChannelId;
		private Object informationStatus;
		private Object createTime;
		private Object updateTime;
		private Object publishedtimeStart;
		private Object publishedtimeEnd;
		private Integer iscomUpload;
		private Integer isadd2url;
		private String auditid;
		private Object typeColorCode;
		@SerializedName("video")
		private Integer videoX;

		@SerializedName("browser")
		private Integer browserX;

		/**
		 * Accessors are plain field reads and writes with no copying or validation; Gson does not
		 * call them, so renaming one does not change the JSON mapping.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitleX() {
			return titleX;
		}

		public void setTitleX(String titleX) {
			this.titleX = titleX;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public Object getContent() {
			return content;
		}

		public void setContent(Object content) {
			this.content = content;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public String getHref() {
			return href;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public Integer getComments() {
			return comments;
		}

		public void setComments(Integer comments) {
			this.comments = comments;
		}

		public Integer getShareNum() {
			return shareNum;
		}

		public void setShareNum(Integer shareNum) {
			this.shareNum = shareNum;
		}

		public String getCreateFullname() {
			return createFullname;
		}

		public void setCreateFullname(String createFullname) {
			this.createFullname = createFullname;
		}

		public Long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(Long createtime) {
			this.createtime = createtime;
		}

		public Long getPublishedtimeX() {
			return publishedtimeX;
		}

		public void setPublishedtimeX(Long publishedtimeX) {
			this.publishedtimeX = publishedtimeX;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public Object getUsername() {
			return username;
		}

		public void setUsername(Object username) {
			this.username = username;
		}

		public Integer getIscom() {
			return iscom;
		}

		public void setIscom(Integer iscom) {
			this.iscom = iscom;
		}

		public Object getClassificationId() {
			return classificationId;
		}

		public void setClassificationId(Object classificationId) {
			this.classificationId = classificationId;
		}

		public Object getClassificationNameX() {
			return classificationNameX;
		}

		public void setClassificationNameX(Object classificationNameX) {
			this.classificationNameX = classificationNameX;
		}

		public String getPublishedid() {
			return publishedid;
		}

		public void setPublishedid(String publishedid) {
			this.publishedid = publishedid;
		}

		public Object getAuthor() {
			return author;
		}

		public void setAuthor(Object author) {
			this.author = author;
		}

		public String getEditor() {
			return editor;
		}

		public void setEditor(String editor) {
			this.editor = editor;
		}

		public Object getPreviewUrl() {
			return previewUrl;
		}

		public void setPreviewUrl(Object previewUrl) {
			this.previewUrl = previewUrl;
		}

		public String getVideoCoverPath() {
			return videoCoverPath;
		}

		public void setVideoCoverPath(String videoCoverPath) {
			this.videoCoverPath = videoCoverPath;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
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

		public Integer getDispatch() {
			return dispatch;
		}

		public void setDispatch(Integer dispatch) {
			this.dispatch = dispatch;
		}

		public Integer getOutBrowse() {
			return outBrowse;
		}

		public void setOutBrowse(Integer outBrowse) {
			this.outBrowse = outBrowse;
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

		public String getFullname() {
			return fullname;
		}

		public void setFullname(String fullname) {
			this.fullname = fullname;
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

		public Object getHomeStick() {
			return homeStick;
		}

		public void setHomeStick(Object homeStick) {
			this.homeStick = homeStick;
		}

		public Object getChannelId() {
			return channelId;
		}

		public void setChannelId(Object channelId) {
			this.channelId = channelId;
		}

		public Object getChannelIds() {
			return channelIds;
		}

		public void setChannelIds(Object channelIds) {
			this.channelIds = channelIds;
		}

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

		public Object getThirdInfoId() {
			return thirdInfoId;
		}

		public void setThirdInfoId(Object thirdInfoId) {
			this.thirdInfoId = thirdInfoId;
		}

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

		public String getSpecialId() {
			return specialId;
		}

		public void setSpecialId(String specialId) {
			this.specialId = specialId;
		}

		public Object getSpecialNameX() {
			return specialNameX;
		}

		public void setSpecialNameX(Object specialNameX) {
			this.specialNameX = specialNameX;
		}

		public Object getSpecialIds() {
			return specialIds;
		}

		public void setSpecialIds(Object specialIds) {
			this.specialIds = specialIds;
		}

		public Object getSpecialBlockId() {
			return specialBlockId;
		}

		public void setSpecialBlockId(Object specialBlockId) {
			this.specialBlockId = specialBlockId;
		}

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

		public Object getClubId() {
			return clubId;
		}

		public void setClubId(Object clubId) {
			this.clubId = clubId;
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

		public Object getDescriptionTxt() {
			return descriptionTxt;
		}

		public void setDescriptionTxt(Object descriptionTxt) {
			this.descriptionTxt = descriptionTxt;
		}

		public Object getSpecialIcon() {
			return specialIcon;
		}

		public void setSpecialIcon(Object specialIcon) {
			this.specialIcon = specialIcon;
		}

		public Object getReportSite() {
			return reportSite;
		}

		public void setReportSite(Object reportSite) {
			this.reportSite = reportSite;
		}

		/**
		 * Returns the boxed value, which is null when the payload omitted "isCollect"; using it
		 * directly in a condition unboxes it and throws NullPointerException in that case.
		 */
		public Boolean getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(Boolean isCollect) {
			this.isCollect = isCollect;
		}

		public Integer getCollectNum() {
			return collectNum;
		}

		public void setCollectNum(Integer collectNum) {
			this.collectNum = collectNum;
		}

		public Object getRemark() {
			return remark;
		}

		public void setRemark(Object remark) {
			this.remark = remark;
		}

		public Object getVote() {
			return vote;
		}

		public void setVote(Object vote) {
			this.vote = vote;
		}

		public Boolean getUserPraise() {
			return userPraise;
		}

		public void setUserPraise(Boolean userPraise) {
			this.userPraise = userPraise;
		}

		/**
		 * May return null for the same reason; an expression such as getPraiseCount() + 1 throws
		 * NullPointerException when the key was missing.
		 */
		public Integer getPraiseCount() {
			return praiseCount;
		}

		public void setPraiseCount(Integer praiseCount) {
			this.praiseCount = praiseCount;
		}

		public Object getSpecialFollowStatus() {
			return specialFollowStatus;
		}

		public void setSpecialFollowStatus(Object specialFollowStatus) {
			this.specialFollowStatus = specialFollowStatus;
		}

		public Object getTypeArray() {
			return typeArray;
		}

		public void setTypeArray(Object typeArray) {
			this.typeArray = typeArray;
		}

		public Object getUpdateTimeEnd() {
			return updateTimeEnd;
		}

		public void setUpdateTimeEnd(Object updateTimeEnd) {
			this.updateTimeEnd = updateTimeEnd;
		}

		public Object getInformationChannelId() {
			return informationChannelId;
		}

		public void setInformationChannelId(Object informationChannelId) {
			this.informationChannelId = informationChannelId;
		}

		public Object getInformationStatus() {
			return informationStatus;
		}

		public void setInformationStatus(Object informationStatus) {
			this.informationStatus = informationStatus;
		}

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

		public Integer getIscomUpload() {
			return iscomUpload;
		}

		public void setIscomUpload(Integer iscomUpload) {
			this.iscomUpload = iscomUpload;
		}

		public Integer getIsadd2url() {
			return isadd2url;
		}

		public void setIsadd2url(Integer isadd2url) {
			this.isadd2url = isadd2url;
		}

		public Object getTypeColorCode() {
			return typeColorCode;
		}

		public void setTypeColorCode(Object typeColorCode) {
			this.typeColorCode = typeColorCode;
		}

		public Integer getVideoX() {
			return videoX;
		}

		public void setVideoX(Integer videoX) {
			this.videoX = videoX;
		}

		public Integer getBrowserX() {
			return browserX;
		}

		public void setBrowserX(Integer browserX) {
			this.browserX = browserX;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}

		/**
		 * auditid has no annotation, so its key is exactly "auditid" in lower case; Gson matches
		 * keys case-sensitively, so a key spelled "auditId" would leave it null.
		 */
		public String getAuditid() {
			return auditid;
		}

		public void setAuditid(String auditid) {
			this.auditid = auditid;
		}
	}
}
