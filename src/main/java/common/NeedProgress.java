/*
 * Contract for a job that reports its length and title and can be started.
 */
package common;

public interface NeedProgress
{public int progressLenght();
 public String titleName();
 public void start();
}
