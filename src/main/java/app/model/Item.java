package app.model;

/** An item that the debug log's listeners are told of; they log its text form. */
public class Item {
}
