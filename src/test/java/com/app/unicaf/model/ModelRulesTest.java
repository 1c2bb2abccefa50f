/*
 * Checks model-layer rules by parsing hand-written JSON with Gson into the DAO classes and calling
 * their helpers, with no Android screen or network involved. One test checks the order of
 * universities by their first programme and the programmes each one collects. The other checks
 * that documents are matched to a document type through the type's name.
 */
package com.app.unicaf.model;

import static org.junit.Assert.assertEquals;

import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;
import com.app.unicaf.model.dao.UniversityDAO;
import com.app.unicaf.model.dao.documents.GetDocumentTypesDAO;
import com.app.unicaf.model.dao.documents.GetDocumentsDAO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Rules of the model layer that the programmes and documents screens rest on, on JSON as the server sends it. */
public class ModelRulesTest {

    @Test
    public void universitiesAreOrderedByTheirFirstProgrammeAndGetTheirProgrammes() {
        // University 3 (B) owns programmes 10 and 12, university 1 (A) owns 11, and university 2
        // (C) owns none.
        GetPromotedUniversitiesProgrammesDAO dao = new Gson().fromJson("{"
                + "\"programmes\":{\"10\":{\"name\":\"MBA\",\"universityID\":\"3\"},"
                + "\"11\":{\"name\":\"BSc\",\"universityID\":\"1\"},\"12\":{\"name\":\"MSc\",\"universityID\":\"3\"}},"
                + "\"info_universities\":{\"1\":{\"name\":\"A\"},\"2\":{\"name\":\"C\"},\"3\":{\"name\":\"B\"}}}",
                GetPromotedUniversitiesProgrammesDAO.class);

        dao.sortUniversitiesByFirstProgramme();

        // B comes first because its programme 10 precedes A's 11; C, which has no programmes,
        // comes last.
        assertEquals(List.of("B", "A", "C"), dao.getUniversitiesNamesList());
        List<String> programmesOfB = new ArrayList<>();
        // After sorting, index 0 is B.
        UniversityDAO b = dao.getUniversitiesListInclProgrammes().get(0);
        b.programmes.forEach(p -> programmesOfB.add(p.getId() + " " + p.getName()));
        assertEquals(List.of("10 MBA", "12 MSc"), programmesOfB);
        // Looked up by university name and programme name, giving the MSc's id 12.
        assertEquals("12", dao.getProgrammeByProgrammeNameAndUni("B", "MSc").getId());
    }

    @Test
    public void documentsAreMatchedToTheirTypeByName() {
        Gson gson = new Gson();
        GetDocumentTypesDAO types = gson.fromJson("{\"data\":{\"1\":{\"documentTypeID\":\"1\",\"name\":\"Id Proof\"},"
                + "\"2\":{\"documentTypeID\":\"2\",\"name\":\"Other\"}}}", GetDocumentTypesDAO.class);
        // Files a and c have the type Other and file b has Id Proof; they are linked by the type
        // string, not by documentTypeID.
        GetDocumentsDAO documents = gson.fromJson("{\"files\":{\"a\":{\"uuid\":\"a\",\"type\":\"Other\"},"
                + "\"b\":{\"uuid\":\"b\",\"type\":\"Id Proof\"},\"c\":{\"uuid\":\"c\",\"type\":\"Other\"}},\"total_files\":3}",
                GetDocumentsDAO.class);

        // Type "2" is named Other, so it matches a and c.
        assertEquals(2, documents.getDocumentsForType(types.getDocumentTypes().get("2")).size());
        // The result map is keyed by uuid.
        assertEquals("b", documents.getDocumentsForType(types.getDocumentTypes().get("1")).get("b").getUuid());
    }
}
