// Stand-in for the market SDK's privacy pop-up DTO (the DTOs here only hold it)
package com.heytap.cdo.common.domain.dto.exp;

public class PrivacyPopupDto {
}
