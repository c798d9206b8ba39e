// Stand-in for the market SDK's page part data DTO (the DTOs here only hold it)
package com.heytap.cdo.osp.domain.page.data;

public class PartData {
}
