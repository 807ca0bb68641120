/*
 * Stand-in for the host framework's binder serializer: the text form of DataBinder.send and
 * receive, which is the only form the stand-ins write.
 */
package intradoc.serialize;

public class DataBinderSerializer
{
}
