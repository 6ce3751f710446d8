package app.ui.listeners;

/**
 * Told by SosMenuAdapter which row of the SOS menu grid was tapped, by its position.
 */
public interface SosMenuListener {
    void onMenuItemClick(int position);
}
