package app.util4;

import com.jalmetix.boost.toolbar.service.ToolbarService;

/**
 * A service that stays resident in the foreground (the toolbar notification). ResidentServiceStarter
 * binds to it to bring it to the foreground; the binder it hands out (see ToolbarServiceBase.onBind)
 * is a StateListener, through which the bound side reaches the running service.
 */
public abstract class ResidentService extends ToolbarServiceBase {

    public class StateListener extends ToolbarServiceBase.LocalBinder implements ToolbarService.ToolbarBinder {

        @Override
        public ToolbarService getService() {
            return (ToolbarService) ResidentService.this;
        }
    }
}
