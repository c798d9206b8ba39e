// Stand-in for the market SDK's realm DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.detail;

public class RealmDto {
}
