/*
 * Holds one friend entry and, when built, derives a flag address and an English country name from
 * the country code.
 */
package models;

import java.util.Locale;

import live.vego.me.App;

public class Friend {

  public int friendId;
  public int userId;
  public String fullname;
  public String profileImg;
  public String countryCode;
  public String countryFlag;
  public String countryName;
  public long timestamp;
  public boolean isAgent = false;

  public Friend(int friendId, int userId, String fullname, String profileImg, String country, long timestamp, int isAgent) {
    this.friendId = friendId;
    this.userId = userId;
    this.fullname = fullname;
    this.profileImg = profileImg;
    this.countryCode = country;
    this.countryFlag = App.getFlagUrl(country);
    // Uses US English display names, so "de" gives "Germany"; a null country makes the Locale
    // constructor throw NullPointerException.
    this.countryName = new Locale("", country).getDisplayCountry(Locale.US);
    this.timestamp = timestamp;
    // Only the value 1 marks an agent.
    this.isAgent = isAgent==1;
  }

}
