package com.app.unicaf.model.dao;

import com.app.unicaf.R;
import com.app.unicaf.view.activity.MainActivity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UpcomingEventsDAO {
  // All the upcoming events categories from the API
  public ArrayList<UpcomingEventsType> upcomingEventsTypes = new ArrayList<UpcomingEventsType>();

  // Events that shouldn't belong to any category (such events will be called catless)
  public ArrayList<UpcomingEvent> catlessEvents = new ArrayList<UpcomingEvent>();

  public long creationTime; // Time at which the array was created/saved


  public static class UpcomingEventsType {
    private String id; // category's id
    private String title; // category's name
    private String content; // category's description

    private ArrayList<UpcomingEvent> upcomingEvents; // ArrayList of all events in the category

    public UpcomingEventsType() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }

    // Returns an ArrayList of upcoming events
    public ArrayList<UpcomingEvent> getUpcomingEvents() {

      // If there's no events, return a single event saying so
      if (upcomingEvents == null) {
        // The placeholder has id "0", order 0 and an empty time and link, and reads its text
        // through MainActivity.staticCtx, which must be set. It is a new list each call, so adding
        // to it stores nothing.
        ArrayList<UpcomingEvent> nullEvents = new ArrayList<>();
        nullEvents.add(new UpcomingEvent("0", 0,
                MainActivity.staticCtx.getResources().getString(R.string.error_null_event), "", ""));
        return nullEvents;
      }
      else
        return upcomingEvents;
    }

    // Sort events by time from start to finish
    public void sortEvents() {
      // Bubble sort on parsed ISO 8601 start times. It must run before formatDateStrings, which
      // replaces those times with text this parse rejects. It throws if upcomingEvents is null.
      UpcomingEvent temp;
      Date dateThis, dateNext;

      for (int indexHighest = 0; indexHighest < upcomingEvents.size() -1;
           indexHighest ++) {
        for (int indexThisPosition = 0; indexThisPosition < upcomingEvents.size() -1;
             indexThisPosition ++) {

          try {
            dateThis = ISO8601Utils.parse(upcomingEvents.get(indexThisPosition).timeString,
                    new ParsePosition(0));
            dateNext = ISO8601Utils.parse(upcomingEvents.get(indexThisPosition + 1).timeString,
                    new ParsePosition(0));

          } catch (ParseException e) {

            // A pair with an unparsable time is left in place and the pass moves on.
            continue;
          }

          // If current event has a time which happens after the next event, switch their positions
          if (dateThis.getTime() > dateNext.getTime()) {

            temp = upcomingEvents.get(indexThisPosition);

            upcomingEvents.set(indexThisPosition, upcomingEvents.get(indexThisPosition + 1));

            upcomingEvents.set(indexThisPosition + 1, temp);

          }
        }
      }
    }

    // Formats all the events' time strings in the category
    public void formatDateStrings() {
      for (int i = 0; i < upcomingEvents.size(); i++) {
        UpcomingEvent upcomingEvent = upcomingEvents.get(i);
        try {
          // Output shows weekday, month name, two-digit day, year, 12-hour time with AM/PM and an
          // offset as in "(GMT+0200)", named in the device locale.
          DateFormat dateFormat = new SimpleDateFormat(
                  "EEEE, MMMM dd, yyyy 'at' h:mm a '(GMT'Z')'", Locale.getDefault());
          upcomingEvent.timeString = dateFormat.format(ISO8601Utils.parse(upcomingEvent.timeString,
                  new ParsePosition(0)));
        } catch (ParseException e) {
          // Unparsable times, including ones already formatted by an earlier call, keep their
          // current text.
          continue;
        }
      }
    }

    // Sets each event's Facebook link
    public void setLinks() {
      for (int i = 0; i < upcomingEvents.size(); i++) {
        UpcomingEvent upcomingEvent = upcomingEvents.get(i);
        upcomingEvent.link = "https://facebook.com/events/" + upcomingEvent.id;
      }
    }

  }

  // Class for upcoming events
  public static class UpcomingEvent {

    // This is used for deserialization
    @SerializedName("start_time")
    private String timeString; // time string for the event
    @SerializedName("name")
    private String title; // title of the event

    private int order; // ordering of the event
    private String id; // event's id
    private String link; // event's fb link

    public UpcomingEvent(String _id, int _order, String _title, String _timeString, String _link) {
      id = _id;
      order = _order;
      title = _title;
      timeString = _timeString;
      link = _link;
    }

    public UpcomingEvent() {}

    public String getId() { return id; }
    public int getOrder() { return order; }
    public String getTitle() { return title; }
    public String getTimeString() { return timeString; }
    public String getLink() { return link; }


  }
}
