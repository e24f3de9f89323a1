package com.fenrara.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrara.ClinicTestSupport;
import com.fenrara.model.Appointment;
import com.fenrara.model.ExamResponse;
import com.fenrara.model.PatientResult;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How ExamWebService reads the server's SOAP replies (ksoap2 stand-in against the stand-in server).
 * Appointment fields as the service fills them: id, name, e-mail, user type, status, exam count
 * and message.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamWebServiceTest {

    private final ExamWebService ws = new ExamWebService();

    @Before
    public void setUp() throws Exception {
        ClinicTestSupport.startServer();
    }

    @Test
    public void validateUserReadsEachPosition() {
        Appointment doctor = ws.validateUser("1700000001", "Clave123!");
        assertEquals(1, doctor.getId());
        assertEquals("Ana Pérez", doctor.getName());
        assertEquals("ana.perez@example.com", doctor.getEmail());
        assertEquals(2, doctor.getUserType());
        assertEquals(1, doctor.getStatus());
        Appointment patient = ws.validateUser("1700000002", "Clave123!");
        assertEquals(2, patient.getId());
        assertEquals(3, patient.getUserType());
        Appointment wrong = ws.validateUser("1700000001", "otra");
        assertEquals(2, wrong.getStatus());
        assertEquals("Cédula o contraseña incorrecta", wrong.getMessage());
    }

    @Test
    public void loginAndSignUpGoOverHttps() {
        List<URI> connections = new ArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // asked for every connection the app opens
            @Override
            public List<Proxy> select(URI uri) {
                connections.add(uri);
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            assertEquals(1, ws.validateUser("1700000001", "Clave123!").getId());
            assertEquals(2, ws.registerUser("Rosa", "Vega", "rosa.vega@example.com", ClinicTestSupport.freshCedula(),
                    "0991112233", "Clave123!").getStatus());
        } finally {
            ProxySelector.setDefault(system);
        }
        assertEquals(2, connections.stream().filter(uri -> uri.getScheme().equals("https")).count());
        assertFalse(connections.stream().anyMatch(uri -> uri.getScheme().equals("http")));
    }

    @Test
    public void registerUserCreatesOnceThenReportsTheDuplicate() {
        String ci = ClinicTestSupport.freshCedula();
        Appointment created = ws.registerUser("Rosa", "Vega", "rosa.vega@example.com", ci, "0991112233", "Clave123!");
        assertEquals(2, created.getStatus());
        Appointment login = ws.validateUser(ci, "Clave123!");
        assertEquals(created.getId(), login.getId());
        assertEquals(3, login.getUserType());
        Appointment again = ws.registerUser("Rosa", "Vega", "rosa.vega@example.com", ci, "0991112233", "Clave123!");
        assertEquals(1, again.getStatus());
        assertEquals("La cédula ya se encuentra registrada", again.getMessage());
    }

    @Test
    public void registerPatientAndOrdersReturnTheNewIdAndCount() {
        PatientResult patient = ws.registerPatient(1, "Pedro", "Luna", "0995556677", "pedro.luna@example.com",
                ClinicTestSupport.freshCedula(), true);
        assertEquals(2, patient.getStatus());
        assertTrue(patient.getPatientId() > 2);
        int before = ws.validateUser("1700000001", "Clave123!").getExamCount();
        ExamResponse single = ws.registerSingleExam(patient.getPatientId(), 1, "", 12, new ArrayList<>());
        assertEquals(1, single.getStatus());
        assertEquals(before + 1, single.getExamCount());
        ExamResponse options = ws.registerExamOptions(patient.getPatientId(), 1, "", 4,
                new ArrayList<>(Arrays.asList("Exodoncia")), "", "", "");
        assertEquals(1, options.getStatus());
        assertEquals(before + 2, options.getExamCount());
        assertEquals(before + 2, ws.validateUser("1700000001", "Clave123!").getExamCount());
        // a request the server cannot process gets an HTTP error instead of a SOAP reply: no result
        assertNull(ws.registerSingleExam(patient.getPatientId(), 1, "!!", 12, new ArrayList<>()));
    }

    @Test
    public void buysReadTheBooleanReply() {
        assertEquals(Boolean.TRUE, ws.singleBuy(1, "CD del estudio", "Luis Mora", "1700000002"));
        assertEquals(Boolean.TRUE, ws.complexBuy(1, "Caja guiada a medida", "", "",
                new ArrayList<>(Arrays.asList("Opción 1|Sub 1"))));
    }
}
