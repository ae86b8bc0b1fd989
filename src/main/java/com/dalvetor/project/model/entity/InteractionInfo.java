/*
 * Holds one interaction, of type PK, vote or like per the TYPE_ constants, as Gson maps it from
 * JSON, with the three Date fields converted through LongDateAdapter. Besides plain accessors, it
 * derives values from the option list: the total participant count, whether any option is marked
 * with status 1, and an in-place sort of the options. Identity for equals and hashCode is the id
 * alone, so duplicates of the same interaction collapse in sets and maps. LiveInfoBean and
 * LiveInfoBeanNew embed an instance of it.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.dalvetor.project.model.utils.json.LongDateAdapter;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class InteractionInfo {


    public enum AnswerStatus{
        NONE,TRUE,FALSE
    }

    private String trueAnswer;
    private int answerStatus;
    /**
     * Package-private, so other classes in this package can write it directly; setBegin returns
     * this so the call can be chained after construction.
     */
    int begin;

    public String getTrueAnswer() {
        return trueAnswer;
    }

    public void setTrueAnswer(String trueAnswer) {
        this.trueAnswer = trueAnswer;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public int getBegin() {
        return begin;
    }

    public InteractionInfo setBegin(int begin) {
        this.begin = begin;
        return this;
    }

    /**
     * id	String	互动信息ID
     * createTime	Date	创建时间
     * title	String	标题
     * content	String	内容
     * imgPath	String	图片路径
     * videoPath	String	视频路径
     * resourceType	int	资源类型（1：图片；2：视频）
     * type	Integer	类型（1：PK 2：投票 3：点赞）
     * startTime	Date	开始时间
     * endTime	Date	结束时间
     * operator	String	操作者
     * auditSysUserTag	Integer
     * interactionOptionInfoList	List<InteractionOptionInfo>	互动选项集合
     * commentsNum	int	评论数量
     * relevanceId	String
     */

    public static final int RESOURCE_TYPE_PICTURE = 1;
    public static final int RESOURCE_TYPE_VIDEO = 2;

    public static final int TYPE_PK = 1;
    public static final int TYPE_VOTE = 2;
    public static final int TYPE_LIKE = 3;

    public static final int START = 1;
    public static final int PREPARE = 2;
    public static final int END = 3;

    private String id;
    /**
     * Gson reads and writes this Date through LongDateAdapter instead of its default date
     * handling; startTime and endTime below use the same adapter.
     */
    @JsonAdapter(LongDateAdapter.class)
    private Date createTime;
    private String title;
    private String content;
    private String imgPath;
    private String videoPath;
    private int resourceType;
    private int type;
    @JsonAdapter(LongDateAdapter.class)
    private Date startTime;
    @JsonAdapter(LongDateAdapter.class)
    private Date endTime;
    private String operator;
    /**
     * Boxed, so a missing JSON key leaves it null, whereas the int fields stay 0.
     */
    private Integer auditSysUserTag;

    /**
     * Gson fills this from the JSON key voteOptions, not from the field name, and writes that key
     * back when serializing.
     */
    @SerializedName("voteOptions")
    private List<InteractionOptionInfo> interactionOptionInfoList;
    private int commentsNum;
    private String relevanceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getAuditSysUserTag() {
        return auditSysUserTag;
    }

    public void setAuditSysUserTag(Integer auditSysUserTag) {
        this.auditSysUserTag = auditSysUserTag;
    }

    public List<InteractionOptionInfo> getInteractionOptionInfoList() {
        return interactionOptionInfoList;
    }

    public void setInteractionOptionInfoList(List<InteractionOptionInfo> interactionOptionInfoList) {
        this.interactionOptionInfoList = interactionOptionInfoList;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public String getRelevanceId() {
        return relevanceId;
    }

    public void setRelevanceId(String relevanceId) {
        this.relevanceId = relevanceId;
    }

    /**
     * Recomputed on every call by summing getCount over each option, so counts 3, 5 and 0 give 8.
     * A null list gives 0.
     */
    public int countParticipants() {
        int count = 0;
        if (interactionOptionInfoList != null) {
            for (InteractionOptionInfo info : interactionOptionInfoList) {
                count += info.getCount();
            }
        }
        return count;
    }

    /**
     * Reorders the held list itself using InteractionOptionInfo's natural ordering, which must be
     * Comparable for this to compile, so any holder of the same list reference sees the new order.
     * A null list is left as it is.
     */
    public void sortInteractionOption() {
        if (interactionOptionInfoList != null) {
            Collections.sort(interactionOptionInfoList);
        }
    }

    /**
     * Stops at the first option whose status is 1, so statuses [0, 1, 0] return true after the
     * second element. An empty list returns false, but a null list returns true, so a missing
     * option list is reported the same as a marked one.
     */
    public boolean isVoted() {
        if (interactionOptionInfoList != null) {
            boolean voted = false;
            for (InteractionOptionInfo info : interactionOptionInfoList) {
                if (info.getStatus() == 1) {
                    voted = true;
                    break;
                }
            }
            return voted;
        } else {
            return true;
        }
    }


    /**
     * Only id is compared: two instances with the same id but different titles are equal, two with
     * null ids are equal, and an instance of a subclass never equals a base instance because the
     * classes must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InteractionInfo that = (InteractionInfo) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    /**
     * Hashes the same single field that equals compares, with 0 for a null id. Changing id while
     * the object sits in a hashed collection leaves it under its old bucket.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Includes every Gson-mapped field; trueAnswer, answerStatus and begin are left out.
     */
    @Override
    public String toString() {
        return "InteractionInfo{" +
                "id='" + id + '\'' +
                ", createTime=" + createTime +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", resourceType=" + resourceType +
                ", type=" + type +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", operator='" + operator + '\'' +
                ", auditSysUserTag=" + auditSysUserTag +
                ", interactionOptionInfoList=" + interactionOptionInfoList +
                ", commentsNum=" + commentsNum +
                ", relevanceId='" + relevanceId + '\'' +
                '}';
    }
}
