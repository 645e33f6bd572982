package app.home.card.model;

/**
 * Posted when the link message under a task result is tapped.
 */
public class LinkMessageClickEvent {
}
