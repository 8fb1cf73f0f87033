/*
 * Plain mutable holder for one list entry. Each field keeps Java's default (null strings, zero id
 * and zero time) until its setter runs, and id can be set but not read here.
 */
package beldetia.artfulbits.callblocker.object;

/**
 * A black-list or clean-list entry, with the time it was added.
 */
public class Contact {
    private int id;
    private String name;
    private String number;
    private long unix_time;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getUnix_time() {
        return unix_time;
    }

    public void setUnix_time(long unix_time) {
        this.unix_time = unix_time;
    }
}
