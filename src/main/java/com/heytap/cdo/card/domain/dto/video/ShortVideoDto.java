/*
 * Bundles a short-video feed entry: the base video data, the posting user, the like count and
 * whether the viewer liked it, music, a linked resource, a page key, optional question and
 * install-award blocks and a related app. It extends AbstractResourceDto and is what
 * ShortVideoListDto lists; ShortVideoParamDto points back at a video by its id. Values pass
 * through plain accessors as given.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.cdo.card.domain.dto.UserDto;
import com.heytap.cdo.card.domain.dto.VideoDto;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class ShortVideoDto extends AbstractResourceDto {
    /**
     * 基础信息
     */
    @FieldIndex(1)
    private VideoDto base;
    /**
     * 用户信息
     */
    @FieldIndex(2)
    private UserDto user;
    /**
     * like count
     */
    @FieldIndex(3)
    private long like;
    /**
     * 是否点过赞
     */
    @FieldIndex(4)
    private boolean hasLiked;
    /**
     * 音乐
     */
    @FieldIndex(5)
    private String music;

    /**
     * 资源信息
     */
    @FieldIndex(6)
    private ResourceDto resource;
    /**
     * pageKey has no doc comment; it is an int that defaults to 0, and ShortVideoListDto carries a
     * field of the same name.
     */
    @FieldIndex(7)
    private int pageKey;
    
    /**
     * 问题信息
     */
    @FieldIndex(8)
    private VideoQuestionDto question;
    
    /**
     * 安装信息
     */
    @FieldIndex(9)
    private VideoInstallAwardDto installAward;
    
    /**
     * appInheritDto is a slot separate from resource, so one video can hold both an app and a
     * generic ResourceDto.
     */
    @FieldIndex(10)
    private AppInheritDto appInheritDto;

    public AppInheritDto getAppInheritDto() {
		return appInheritDto;
	}

	public VideoDto getBase() {
        return base;
    }

    public VideoInstallAwardDto getInstallAward() {
		return installAward;
	}

	/**
	 * like is a long count while hasLiked is a boolean for the current viewer; nothing here keeps
	 * the two in step.
	 */
	public long getLike() {
        return like;
    }

    public String getMusic() {
        return music;
    }

    public int getPageKey() {
    	return pageKey;
    }

    /**
     * question and installAward are null unless set, so a plain video entry carries neither block.
     */
    public VideoQuestionDto getQuestion() {
		return question;
	}

	public ResourceDto getResource() {
        return resource;
    }

    public UserDto getUser() {
        return user;
    }

    /**
     * The getter for hasLiked is isHasLiked because the is prefix is added to the full field name.
     */
    public boolean isHasLiked() {
        return hasLiked;
    }

    public void setAppInheritDto(AppInheritDto appInheritDto) {
		this.appInheritDto = appInheritDto;
	}

	public void setBase(VideoDto base) {
        this.base = base;
    }

    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public void setInstallAward(VideoInstallAwardDto installAward) {
		this.installAward = installAward;
	}

	public void setLike(long like) {
        this.like = like;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setPageKey(int pageKey) {
    	this.pageKey = pageKey;
    }

    public void setQuestion(VideoQuestionDto question) {
		this.question = question;
	}

	public void setResource(ResourceDto resource) {
        this.resource = resource;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, nested objects through their own toString,
        // and quotes music.
        return "ShortVideoDto{" +
                "base=" + base +
                ", user=" + user +
                ", like=" + like +
                ", hasLiked=" + hasLiked +
                ", music='" + music + '\'' +
                ", resource=" + resource +
                ", pageKey=" + pageKey +
                ", question=" + question +
                ", installAward=" + installAward +
                ", appInheritDto=" + appInheritDto +
                '}';
    }
}
