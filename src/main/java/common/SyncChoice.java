package common;

public class SyncChoice
{
    int data;      // 0 internal, 33 external, else the stream of a port
    String name;

    public SyncChoice(int _data, String _name)
    {
        data = _data;
        name = _name;
    }

    public int getData()
    {
        return data;
    }

    public String toString()
    {
        return name;
    }
}
