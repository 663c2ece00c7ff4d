/*
 * Methods an alarm source exposes; AlarmTask hands an instance to the GetAlarms it creates.
 */
package common;

public interface AlarmInterface {
    public void processAlarms();

    public void hideAlarms();

    public short[] getParam();

}
