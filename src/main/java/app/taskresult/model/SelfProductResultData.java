/*
 * Self-promotion card model: a title, product rows that each open targetUrl or else the market by
 * campaignId, and a learn-more handler.
 */
package app.taskresult.model;

import app.home.card.CardClickListener;

import java.util.List;

public class SelfProductResultData extends ResultData {
    public String title;
    public List<ProductItem> products;

    public static class ProductItem {
        public String iconUrl;
        public String appName;
        public String targetUrl;
        public String campaignId;
    }
    
    public CardClickListener learnMoreClickHandler;
}
