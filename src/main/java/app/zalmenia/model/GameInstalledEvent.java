package app.zalmenia.model;

/**
 * Posted on the default EventBus when a newly installed app was added to the game list.
 */
public class GameInstalledEvent {
}
