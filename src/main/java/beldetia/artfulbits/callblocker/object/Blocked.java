/*
 * Plain mutable holder for one handled call: the number, a description, whether it was blocked,
 * and its time. id has a setter only, so this class gives no way to read it back.
 */
package beldetia.artfulbits.callblocker.object;

/**
 * A call the blocker handled, with its time in Unix seconds.
 */
public class Blocked {
    private int id;
    private String number;
    private String description;
    /**
     * A primitive boolean, so it reads false until setBlocked runs.
     */
    private boolean blocked;
    private long unix_time;

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public long getUnix_time() {
        return unix_time;
    }

    public void setUnix_time(long unix_time) {
        this.unix_time = unix_time;
    }
}
