/*
 * Holds an int result code and a map from string keys to DocInfoDto entries. Both fields are
 * public, so they can be changed without going through the setters.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class DocResultDto {
    @FieldIndex(1)
    public int code;
    @FieldIndex(2)
    public Map<String, DocInfoDto> docs;

    public int getCode() {
        return code;
    }

    public Map<String, DocInfoDto> getDocs() {
        return docs;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDocs(Map<String, DocInfoDto> docs) {
        this.docs = docs;
    }

    @Override
    public String toString() {
        // The two parts are joined by a single quote with no separator, so code 0 with null docs
        // gives code=0'docs=null.
        return "code=" + code + "'" +
                "docs=" + docs;
    }
}
