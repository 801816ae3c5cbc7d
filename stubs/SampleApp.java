/*
 * Sample application for the stand-in server: the launcher downloads it as a jar and starts it.
 * It prints its arguments and the JNLP property "sample.property".
 */
public class SampleApp
{
    public static void main(String[] args)
    {
        System.out.println("SampleApp arguments: " + String.join(" ", args));
        System.out.println("SampleApp sample.property=" + System.getProperty("sample.property"));
    }
}
