package beldetia.mobile.callerid.models;

/**
 * The SMS command that makes this phone answer with its location, and whether it is on.
 */
public class GetPhoneLocationModel {
    private boolean enabled;
    private String command;

    public boolean getEnabled() {
        return enabled;
    }

    public String getCommand() {
        return command;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
