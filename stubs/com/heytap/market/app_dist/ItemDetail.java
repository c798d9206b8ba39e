// Stand-in for the market SDK's page item DTO (the DTOs here only hold it)
package com.heytap.market.app_dist;

public class ItemDetail {
}
