/*
 * Carries three int request values, compress, start and size, with getters, setters and a toString
 * that prints all three.
 */
package com.heytap.cdo.common.domain.dto.beautyapp;

import com.heytap.market.app_dist.FieldIndex;

public class BeautyAppReqDto {

    /**
     * All three are primitives, so any field left unset reads as 0 rather than null.
     */
    @FieldIndex(1)
    private int compress;

    @FieldIndex(2)
    private int start;

    @FieldIndex(3)
    private int size;

    public int getCompress() {
        return compress;
    }

    public int getSize() {
        return size;
    }

    public int getStart() {
        return start;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }


    @Override
    public String toString() {
        return "BeautyAppReqDto{compress=" + this.compress + ", start=" + this.start + ", size=" + this.size + '}';
    }

}
