package unnamed;

/**
 * Posted (sticky) on the event bus when a syncMovements exchange has been handled.
 */
public class SyncFinishedEvent
{
}
