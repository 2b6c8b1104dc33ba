package unnamed;

/** Thrown when an item cannot take a status text. */
public final class ParseException extends Exception
{
}
