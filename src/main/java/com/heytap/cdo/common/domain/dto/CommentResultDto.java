/*
 * Extends ResultDto with a sensitive-content flag and a set of ready-made results, each pairing a
 * string code with a message. The codes run from "200" for success to "600" through "603" for
 * closed comments, comments under audit and apps that are offline.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class CommentResultDto extends ResultDto {

    /**
     * Each constant is one shared instance, built once when the class loads, with isSensitive left
     * false.
     */
    public static final CommentResultDto SUCCESS=new CommentResultDto("200","ok");

    public static final CommentResultDto ILLEGAL_CONTENT=new CommentResultDto("405","非法内容");

    public static final CommentResultDto NOT_LOGIN=new CommentResultDto("401","用户未登录");

    public static final CommentResultDto INTERNAL_ERROR=new CommentResultDto("500","内部服务错误");

    public static final CommentResultDto ILLEGAL_USER=new CommentResultDto("402","非法用户");

    // 评论功能已暂时关闭
    public static final CommentResultDto COMMENT_CLOSED = new CommentResultDto("600","已暂时关闭评论");

    // 应用已关闭评论
    public static final CommentResultDto RES_COMMENT_CLOSED = new CommentResultDto("601", "应用已关闭评论");

    //评论正在审核中
    public static final CommentResultDto COMMENT_AUDITING = new CommentResultDto("602", "评论审核中，不能更新");

    //应用下线
    public static final CommentResultDto APP_OFFLINE = new CommentResultDto("603", "应用已下线");

    @FieldIndex(101)
    private boolean isSensitive;


    public CommentResultDto() {
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public CommentResultDto(String code, String msg) {
        super(code, msg);
    }

    /**
     * This three-argument constructor is the only one here that sets isSensitive; the other two
     * leave it false.
     */
    public CommentResultDto(String code,String msg,boolean isSensitive){
        super(code,msg);
        this.isSensitive=isSensitive;
    }
}
