package beldetia.artfulbits.callblocker.object;

/**
 * The body BlockCallService's sms/send answers with.
 */
public class SendResponse {
}
