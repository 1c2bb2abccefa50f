package com.app.unicaf.model.dao;

import androidx.core.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  Data structure for raw programme and university data retrieved from the get promoted programmes api call
 *
 * ProgrammeDAO objects have a variable called universityID,
 * which directly corresponds to a UniversityDAO's ID,
 * which is used to match programmes to their university.
 */

public class GetPromotedUniversitiesProgrammesDAO {
  @Expose
  @SerializedName("programmes")
  private Map<String, ProgrammeDAO> programmes;

  @Expose
  @SerializedName("info_universities")
  private Map<String, UniversityDAO> universities;

  @Expose
  @SerializedName("info_degrees")
  private Map<String, Degree> degrees;

  public class Degree {
    String id;
    String name;
    Degree (String _id, String _name) {
      id = _id;
      name = _name;
    }
    String getId() {
      return id;
    }
    void setId(String _id) {
      id = _id;
    }
    String name() {
      return name;
    }
  }

  public Map<String, Degree> getDegrees() { return degrees; }

  public Map<String, ProgrammeDAO> getUniversitiesProgrammes() {
    return programmes;
  }


  public Map<String, UniversityDAO> getUniversities() {
    return universities;
  }

  public ArrayList<Degree> getDegreesList() {
    ArrayList<Degree> degreesList = new ArrayList<>();

    // iterate through real hashmap to add to degreesList
    for (Map.Entry<String, Degree> entry : degrees.entrySet()) {
      Degree e = entry.getValue();
      // Sets each value's id from its key, changing the Degree objects stored in the map.
      e.setId( entry.getKey() );
      degreesList.add( e );
    }
    return degreesList;
  }


  // e.g 'Middlesex University', 'BSc in Accountancy'
  public ProgrammeDAO getProgrammeByProgrammeNameAndUni(String universityName, String programmeName) {
      // Matching is exact and case-sensitive, and the first university with that name wins. If
      // none matches, uni_id stays null, no programme's university ID equals it, and the method
      // returns null.
      String name, uni_id;
      Map<String, UniversityDAO> map = getUniversities(); // gets list of uni's

      // find a university id with a name
      uni_id = null;
      for (Map.Entry<String, UniversityDAO> entry : map.entrySet()) {
          name = entry.getValue().getName();

        if ( name.equals( universityName ) ) {
          uni_id = entry.getValue().getUniversityID( );
          break;
        }
      }

      for (Map.Entry<String, ProgrammeDAO> entry : programmes.entrySet()) {
        String pname = entry.getValue().getName();

        if ( pname.equals( programmeName ) ) {
          String programmeUniId = entry.getValue().getUniversityID();
          if ( programmeUniId.equals(uni_id) ) {
              // The returned programme is the stored instance, with its id set from its map key.
              entry.getValue().setId( entry.getKey() );
              return entry.getValue();
          }
        }
      }

      return null;

  }

  public ArrayList<ProgrammeDAO> getProgrammesList() {
    ArrayList<ProgrammeDAO> programmesList = new ArrayList<>();

    // iterate through real hashmap to add to programmesList
    for (Map.Entry<String, ProgrammeDAO> entry : programmes.entrySet()) {
        ProgrammeDAO value = entry.getValue();
        value.setId(entry.getKey());
        programmesList.add(value);
    }

    return programmesList;
  }

  public ArrayList<UniversityDAO> getUniversitiesListInclProgrammes() {
    ArrayList<UniversityDAO> universitiesList = new ArrayList<>();

    // for each university
    for (Map.Entry<String, UniversityDAO> entry : universities.entrySet()) {

        // add university to array
        UniversityDAO university = entry.getValue();
        // Overwrites universityID with the map key, so the match below compares each programme's
        // universityID with that key.
        university.setId( entry.getKey() );

        // Cleared first so repeated calls do not add the same programmes twice.
        university.programmes.clear( );

        // add programmes to the same university
        for (Map.Entry<String, ProgrammeDAO> programmeEntry : programmes.entrySet()) {

            ProgrammeDAO programme = programmeEntry.getValue();
            programme.setId( programmeEntry.getKey() );

            // if belongs to university, then add onto university data structure
            if ( programme.getUniversityID().equals( university.getUniversityID() ) ) {
                university.programmes.add(programme);
            }

        }

        universitiesList.add( university );
    }

    return universitiesList;
  }

    public String getUniversityNameById(String id) {
        // for each university
        for (Map.Entry<String, UniversityDAO> entry : universities.entrySet()) {
            if ( entry.getKey().equals( id ) )
                return entry.getValue().getName();
        }
        // Empty string, not null, when no university has this key.
        return "";
    }

    public ArrayList<String> getUniversitiesNamesList() {
        ArrayList<String> universitiesList = new ArrayList<>();
        for (Map.Entry<String, UniversityDAO> university : universities.entrySet()) {
            universitiesList.add(university.getValue().getName());

        }

        return universitiesList;
    }



    /**
     * Reorders universities by the position of each one's first programme in programmes iteration
     * order; those without programmes go last, keeping their relative order. University map keys
     * must equal programme universityIDs. Example: programmes for B, A, B and universities A, C, B
     * give B, A, C.
     */
    public void sortUniversitiesByFirstProgramme() {


        ArrayList<Pair<String, UniversityDAO>> uniList = new ArrayList<>();

        // get map values into an array list so we can set them in the correct order later.
        for (Map.Entry<String, UniversityDAO> entry: universities.entrySet()) {
            uniList.add( new Pair <> (entry.getKey(), entry.getValue() ) );
        }

    /*
      *  Build a hash map of universities and the index of the first program they represent.
      */
        HashMap< String, Integer > map = new HashMap<>();
        // i counts every programme, so the stored value is that programme's position, not a count
        // of universities.
        int i = 0;
        for (Map.Entry<String, ProgrammeDAO> programme : programmes.entrySet()) {
            String universityId = programme.getValue().getUniversityID();
            if ( map.containsKey( universityId ) == false ) {
                map.put( universityId, i );
            }
            i++;
        }

        // now we have hashmap containing string of the university id,
        // and value integer of its first programme index in the master programme list


        // sort universities list into the order of the first programme (or order of last unprogrammed universities)
        // BUBBLE SORT =(
        for (int pass = 0; pass < uniList.size(); pass++) {
            // The outer loop makes one pass per university, enough for every element to reach its
            // place.
            for (int j = 0; j < uniList.size() - 1; j++) {

                // if current one has no programmes and the next one does.
                if ( map.containsKey( uniList.get(j).first ) == false && map.containsKey( uniList.get(j+1).first ) == true ) {
                    Collections.swap(uniList, j, j+1);
                }

                // if both have programmes, order by first programme index
                else if ( map.containsKey( uniList.get(j).first ) == true && map.containsKey( uniList.get(j+1).first ) == true ) {
                    if ( map.get( uniList.get(j).first ) > map.get( uniList.get(j+1).first ) ) {
                        // move second one up to first one's location
                        Collections.swap(uniList, j, j+1);
                    }
                }

            }
        }

     //now update universities map and change their ordering to the sorted list we've created


        universities = new LinkedHashMap<>();

        // The new LinkedHashMap keeps this sorted order, which later iteration over universities
        // follows.
        for (i = 0; i < uniList.size(); i++) {
            universities.put(uniList.get(i).first, uniList.get(i).second);
        }

    }

}
