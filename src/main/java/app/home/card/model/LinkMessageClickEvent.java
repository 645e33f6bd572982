package app.home.card.model;

import app.taskresult.model.PlaceholderResultData;

/**
 * Posted when the link message under a task result is tapped. It is the task-result link event
 * that result pages subscribe to (ArpCheckActivity.onTaskResultLinkMessageEvent), so it extends
 * that type and EventBus delivers it to them.
 */
public class LinkMessageClickEvent extends PlaceholderResultData {
}
