/*
 * Holds one page of short videos with its paging state: the videos, a cursor for the next request,
 * an end-of-list flag, a page key and the viewer's own gift code.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ShortVideoListDto {
    /**
     * 是否到最后一页
     */
    @FieldIndex(1)
    private boolean isEnd;
    /**
     * 视频列表
     */
    @FieldIndex(2)
    private List<ShortVideoDto> videos;
    /**
     * 视频游标
     */
    @FieldIndex(3)
    private int cursor;
    /**
     * pageKey has no doc comment here; like cursor it is an int that defaults to 0.
     */
    @FieldIndex(4)
    private int pageKey;
    /**
    * 自己的礼物码
    */
    @FieldIndex(5)
    private String myGift;


    public int getCursor() {
        return cursor;
    }

    public String getMyGift() {
		return myGift;
	}

	public int getPageKey() {
		return pageKey;
	}

	public List<ShortVideoDto> getVideos() {
        return videos;
    }

    /**
     * The field isEnd is exposed as a bean property named end through isEnd and setEnd.
     */
    public boolean isEnd() {
        return isEnd;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /**
     * Assigns without this because the parameter is named end, not isEnd, so there is no
     * shadowing.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setMyGift(String myGift) {
		this.myGift = myGift;
	}

	public void setPageKey(int pageKey) {
		this.pageKey = pageKey;
	}

	public void setVideos(List<ShortVideoDto> videos) {
        this.videos = videos;
    }

    @Override
    public String toString() {
        return "ShortVideoListDto{" +
                "isEnd=" + isEnd +
                ", videos=" + videos +
                ", cursor=" + cursor +
                ", pageKey=" + pageKey +
                ", myGift='" + myGift + '\'' +
                '}';
    }
}
