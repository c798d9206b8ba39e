/*
 * Holds six nullable values for a user display: a PetDto, a SignStatusDto and four strings, tagged
 * with FieldIndex numbers 11 through 16. equals and hashCode both read the same six fields through
 * the getters. As a result, two instances that compare equal always produce the same hash. Setters
 * store references as given, with no copy and no null check. Changing a field after an instance
 * has gone into a hash-based collection therefore changes its hash while it sits there.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.cdo.common.domain.dto.me.SignStatusDto;
import com.heytap.market.app_dist.FieldIndex;

public class UserRelatedDisplayDto {
    @FieldIndex(11)
    private PetDto petDto;

    @FieldIndex(12)
    private String badgeJumpLink;

    @FieldIndex(13)
    private String ext;

    @FieldIndex(14)
    private SignStatusDto signStatusDto;

    @FieldIndex(15)
    private String signH5JumpLink;

    @FieldIndex(16)
    private String interactReceiveJumpLink;

    public UserRelatedDisplayDto() {
    }

    /**
     * equals calls canEqual on the other object, not on this one. A subclass that overrides
     * canEqual to demand its own type then makes a.equals(b) and b.equals(a) both false, so
     * equality stays symmetric.
     */
    public boolean canEqual(final Object other) {
        return other instanceof UserRelatedDisplayDto;
    }

    @Override
    public boolean equals(final Object o) {
        // A same-reference argument returns true at once. A null or non-UserRelatedDisplayDto
        // argument fails the instanceof test, so equals(null) is false.
        if (o == this) return true;
        if (!(o instanceof UserRelatedDisplayDto)) return false;
        final UserRelatedDisplayDto other = (UserRelatedDisplayDto) o;
        if (!other.canEqual(this)) return false;
        final Object this$petDto = this.getPetDto();
        final Object other$petDto = other.getPetDto();
        // Each field is compared in a null-safe way: two nulls match, and a null against a value
        // fails. Otherwise the field's own equals decides, so PetDto and SignStatusDto compare by
        // reference unless they override equals.
        if (this$petDto == null ? other$petDto != null : !this$petDto.equals(other$petDto)) return false;
        final Object this$badgeJumpLink = this.getBadgeJumpLink();
        final Object other$badgeJumpLink = other.getBadgeJumpLink();
        if (this$badgeJumpLink == null ? other$badgeJumpLink != null : !this$badgeJumpLink.equals(other$badgeJumpLink))
            return false;
        final Object this$ext = this.getExt();
        final Object other$ext = other.getExt();
        if (this$ext == null ? other$ext != null : !this$ext.equals(other$ext)) return false;
        final Object this$signStatusDto = this.getSignStatusDto();
        final Object other$signStatusDto = other.getSignStatusDto();
        if (this$signStatusDto == null ? other$signStatusDto != null : !this$signStatusDto.equals(other$signStatusDto))
            return false;
        final Object this$signH5JumpLink = this.getSignH5JumpLink();
        final Object other$signH5JumpLink = other.getSignH5JumpLink();
        if (this$signH5JumpLink == null ? other$signH5JumpLink != null : !this$signH5JumpLink.equals(other$signH5JumpLink))
            return false;
        final Object this$interactReceiveJumpLink = this.getInteractReceiveJumpLink();
        final Object other$interactReceiveJumpLink = other.getInteractReceiveJumpLink();
        if (this$interactReceiveJumpLink == null ? other$interactReceiveJumpLink != null : !this$interactReceiveJumpLink.equals(other$interactReceiveJumpLink))
            return false;
        // Reached only after all six field checks have passed.
        return true;
    }


    public String getBadgeJumpLink() {
        return this.badgeJumpLink;
    }

    public String getExt() {
        return this.ext;
    }

    public String getInteractReceiveJumpLink() {
        return this.interactReceiveJumpLink;
    }


    public PetDto getPetDto() {
        return this.petDto;
    }

    public String getSignH5JumpLink() {
        return this.signH5JumpLink;
    }

    public SignStatusDto getSignStatusDto() {
        return this.signStatusDto;
    }

    @Override
    public int hashCode() {
        // Folds each field's hash into result as result * 59 + hash, with 43 standing in for a
        // null field. With all six fields null, result runs 102, 6061, 357642, 21100921,
        // 1244954382. The sixth step overflows int and wraps silently, giving 437864549.
        final int PRIME = 59;
        int result = 1;
        final Object $petDto = this.getPetDto();
        result = result * PRIME + ($petDto == null ? 43 : $petDto.hashCode());
        final Object $badgeJumpLink = this.getBadgeJumpLink();
        result = result * PRIME + ($badgeJumpLink == null ? 43 : $badgeJumpLink.hashCode());
        final Object $ext = this.getExt();
        result = result * PRIME + ($ext == null ? 43 : $ext.hashCode());
        final Object $signStatusDto = this.getSignStatusDto();
        result = result * PRIME + ($signStatusDto == null ? 43 : $signStatusDto.hashCode());
        final Object $signH5JumpLink = this.getSignH5JumpLink();
        result = result * PRIME + ($signH5JumpLink == null ? 43 : $signH5JumpLink.hashCode());
        final Object $interactReceiveJumpLink = this.getInteractReceiveJumpLink();
        result = result * PRIME + ($interactReceiveJumpLink == null ? 43 : $interactReceiveJumpLink.hashCode());
        return result;
    }


    public void setBadgeJumpLink(final String badgeJumpLink) {
        this.badgeJumpLink = badgeJumpLink;
    }

    public void setExt(final String ext) {
        this.ext = ext;
    }

    public void setInteractReceiveJumpLink(final String interactReceiveJumpLink) {
        this.interactReceiveJumpLink = interactReceiveJumpLink;
    }

    public void setPetDto(final PetDto petDto) {
        this.petDto = petDto;
    }

    public void setSignH5JumpLink(final String signH5JumpLink) {
        this.signH5JumpLink = signH5JumpLink;
    }

    public void setSignStatusDto(final SignStatusDto signStatusDto) {
        this.signStatusDto = signStatusDto;
    }

    @Override
    public String toString() {
        // The four String fields are wrapped in single quotes, so a null one prints as 'null'. The
        // two DTO fields print through their own toString without quotes.
        return "UserRelatedDisplayDto{" +
                "petDto=" + petDto +
                ", badgeJumpLink='" + badgeJumpLink + '\'' +
                ", ext='" + ext + '\'' +
                ", signStatusDto=" + signStatusDto +
                ", signH5JumpLink='" + signH5JumpLink + '\'' +
                ", interactReceiveJumpLink='" + interactReceiveJumpLink + '\'' +
                '}';
    }
}
