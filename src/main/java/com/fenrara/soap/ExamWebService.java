/*
 * Wraps calls to a single SOAP web service. Each public method names a remote operation, fills a
 * request object with its parameters and puts it in a SOAP 1.1 envelope. It then posts the
 * envelope over HTTPS and maps the reply's fields into a model object or a Boolean. The methods
 * share no state, since each builds its own envelope and transport, so they can be called in any
 * order. Each call blocks on network I/O, so it has to run off the Android main thread. A
 * transport or XML parsing failure is printed and leaves the result null, or false for the two
 * purchase methods.
 */
package com.fenrara.soap;

import android.util.Log;

import com.fenrara.model.Appointment;
import com.fenrara.model.ExamResponse;
import com.fenrara.model.PatientResult;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ExamWebService {

    private static final String TAG = ExamWebService.class.getSimpleName();

    // Registers a single exam together with its selected options
    public ExamResponse registerSingleExam(int patient, int doctor, String file, int idExam, ArrayList<String> options) {
        // Patient and doctor ids are turned into strings, while idExam is added as an Integer, so
        // ksoap2 writes these values with different types.
        SoapObject so = new SoapObject("http://www.clinicws.example/WSserver", "RegisterSingleExam");

        so.addProperty("idPaciente", String.valueOf(patient));
        so.addProperty("idDoctor", String.valueOf(doctor));
        so.addProperty("file", file);
        so.addProperty("NameExam", idExam);

        // Each option becomes a repeated item child of a nested Opciones object, in list order. An
        // empty list still sends an empty Opciones element. A null list throws
        // NullPointerException before any network call is made.
        SoapObject soapOptions = new SoapObject("http://www.clinicws.example/WSserver", "Opciones");
        for (String option : options) {
            soapOptions.addProperty("item", option);
        }
        so.addSoapObject(soapOptions);

        // The same envelope object later holds the parsed reply, which is why it is passed to call
        // and then read back through getResponse.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "utf-8";
        envelope.dotNet = false;
        envelope.setOutputSoapObject(so);

        ExamResponse examResponse = null;

        try {
            // A new transport for each call keeps the methods independent of each other. With
            // debug off, no request or response dump is kept.
            HttpTransportSE transportSE = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl");
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            transportSE.debug = false;
            // call blocks until the server answers. A fault reported by the server is raised as
            // SoapFault, which is an IOException, so it lands in the catch below.
            transportSE.call("RegisterSingleExam", envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            // The reply is read by position: properties 0 and 1 are parsed as integers and
            // property 2 is kept as text. For example, a reply of 7, 1, "ok" gives new
            // ExamResponse(7, 1, "ok"). A non-numeric value throws NumberFormatException, which is
            // not caught here.
            examResponse = new ExamResponse(
                    Integer.valueOf(soapObject.getProperty(0).toString()),
                    Integer.valueOf(soapObject.getProperty(1).toString()),
                    soapObject.getProperty(2).toString()
            );
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // Null whenever the transport or the parser failed, so callers must check it before use.
        return examResponse;
    }


    /**
     * Same steps as registerSingleExam, but sent to RegisterOpcionExam with detail and two photo
     * fields added. The file property is named File here rather than file.
     */
    public ExamResponse registerExamOptions(int patient, int doctor, String file, int idExam, ArrayList<String> options,String detalle, String photo1,String photo2) {
        SoapObject so = new SoapObject("http://www.clinicws.example/WSserver", "RegisterOpcionExam");
        so.addProperty("idPaciente", String.valueOf(patient));
        so.addProperty("idDoctor", String.valueOf(doctor));
        so.addProperty("NameExam", idExam);
        so.addProperty("Detalle", detalle);
        so.addProperty("File", file);
        so.addProperty("Photo", photo1);
        so.addProperty("Photo2", photo2);

        SoapObject soapOptions = new SoapObject("http://www.clinicws.example/WSserver", "Opciones");
        for (String option : options) {
            soapOptions.addProperty("item", option);
        }
        so.addSoapObject(soapOptions);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "utf-8";
        envelope.dotNet = false;
        envelope.setOutputSoapObject(so);

        ExamResponse examResponse = null;

        try {
            HttpTransportSE transportSE = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl");
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            // debug must be on for requestDump and responseDump, which are logged after the call,
            // to be filled.
            transportSE.debug = true;
            ArrayList headerList = new ArrayList();
            // The Connection: close header asks the server to end the HTTP connection after this
            // reply instead of keeping it open for reuse.
            headerList.add(new HeaderProperty("Connection", "close"));
            transportSE.call("RegisterOpcionExam", envelope,headerList);
            Log.d("transport-request", transportSE.requestDump);
            Log.d("transport-response", transportSE.responseDump);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            examResponse = new ExamResponse(
                    Integer.valueOf(soapObject.getProperty(0).toString()),
                    Integer.valueOf(soapObject.getProperty(1).toString()),
                    soapObject.getProperty(2).toString()
            );
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return examResponse;
    }

    public Appointment validateUser(String user, String password) {
        // The user name and password go as plain string properties, and seven positional fields of
        // the reply become an Appointment.
        SoapObject so = new SoapObject("http://www.clinicws.example/WSserver", "ValidateUser");
        so.addProperty("user", user);
        so.addProperty("password", password);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "utf-8";
        envelope.dotNet = false;
        envelope.setOutputSoapObject(so);

        Appointment appointment = null;
        try {
            HttpTransportSE toConnect = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl");
            toConnect.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            // Turning debug on is what makes responseDump available for the log line that follows
            // the call.
            toConnect.debug = true;
            toConnect.call("ValidateUser", envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            Log.d("Dump", toConnect.responseDump);

            // Properties are not passed in reply order: index 4 supplies the fourth constructor
            // argument and index 3 the fifth. Indices 0, 3, 4 and 5 are parsed as integers, and 1,
            // 2 and 6 are kept as strings.
            appointment = new Appointment(Integer.valueOf(result.getProperty(0).toString()),
                    result.getProperty(1).toString(),
                    result.getProperty(2).toString(),
                    Integer.valueOf(result.getProperty(4).toString()),
                    Integer.valueOf(result.getProperty(3).toString()),
                    Integer.valueOf(result.getProperty(5).toString()),
                    result.getProperty(6).toString());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return appointment;
    }

    public Appointment registerUser(String firstname, String lastage,
                                    String email, String cedula, String celular,
                                    String password) {

        // Uses the RegisterUser operation that registerDoctor also uses; the two requests differ
        // in tipo, which is 3 here and 2 there.
        SoapObject so = new SoapObject("http://www.clinicws.example/WSserver", "RegisterUser");
        Appointment appointment = null;
        so.addProperty("firstname", firstname);
        so.addProperty("lastname", lastage);
        so.addProperty("email", email);
        so.addProperty("cedula", cedula);
        // especialidad is still added, with a null value, so this request carries the same
        // property names as registerDoctor.
        so.addProperty("especialidad", null);
        so.addProperty("celular", celular);
        so.addProperty("contrasena", password);
        so.addProperty("tipo", 3);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "utf-8";
        envelope.dotNet = false;

        envelope.setOutputSoapObject(so);

        try {
            HttpTransportSE toconecct = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl");
            toconecct.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            toconecct.debug = false;

            toconecct.call("RegisterUser", envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            // Only part of the reply is used: property 1 becomes the first argument, property 0
            // the fifth and property 3 the last. The name and email slots are left empty, and the
            // fixed values 1 and 0 fill the remaining slots.
            appointment = new Appointment(Integer.valueOf(result.getProperty(1).toString()),
                    "",
                    "",
                    1,
                    Integer.valueOf(result.getProperty(0).toString()),
                    0,
                    result.getProperty(3).toString());

        } catch (IOException e) {
            // String.valueOf turns a missing exception message into the text null before it is
            // logged.
            Log.v("ERROR", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Log.v("ERRORXml", e.getMessage());
            e.printStackTrace();
        }

        return appointment;
    }

    public Appointment registerDoctor(String firstname, String lastage,
                                      String email, String cedula,
                                      String especialidad, String celular,
                                      String password) {
        // Builds the same request as registerUser, except that especialidad carries the caller's
        // value and tipo is 2.
        SoapObject so = new SoapObject("http://www.clinicws.example/WSserver", "RegisterUser");
        Appointment appointment = null;
        so.addProperty("firstname", firstname);
        so.addProperty("lastname", lastage);
        so.addProperty("email", email);
        so.addProperty("cedula", cedula);
        so.addProperty("especialidad", especialidad);
        so.addProperty("celular", celular);
        so.addProperty("contrasena", password);
        so.addProperty("tipo", 2);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "utf-8";
        envelope.dotNet = false;

        envelope.setOutputSoapObject(so);

        try {
            HttpTransportSE toconecct = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl");
            toconecct.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            // debug is on so that responseDump is filled for the log line after the call.
            toconecct.debug = true;

            toconecct.call("RegisterUser", envelope);
            Log.d("RegisterUserDoctor", toconecct.responseDump);
            SoapObject result = (SoapObject) envelope.getResponse();
            // Unlike registerUser, this fills the name slot from the caller's first name and
            // lastage joined by a space, so "A" and "B" give "A B". It also uses the caller's
            // email, the fixed value 2, and reply properties 1, 0, 2 and 3.
            appointment = new Appointment(Integer.valueOf(result.getProperty(1).toString()),

                    firstname + " " + lastage,
                    email,
                    2,
                    Integer.valueOf(result.getProperty(0).toString()),
                    Integer.valueOf(result.getProperty(2).toString()),
                    result.getProperty(3).toString());

        } catch (IOException e) {
            Log.v("ERROR", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Log.v("ERRORXml", e.getMessage());
            e.printStackTrace();
        }

        return appointment;
    }

    public PatientResult registerPatient(int idDoctor, String firstname, String lastname, String celular, String email, String cedula,Boolean titular) {

        SoapObject so = new  SoapObject("http://www.clinicws.example/WSserver","RegisterPaciente");
        PatientResult patient = null;
        so.addProperty("idDoctor", idDoctor);
        so.addProperty("firstname",firstname);
        so.addProperty("lastname",lastname);
        so.addProperty("celular",celular);
        so.addProperty("email",email);
        so.addProperty("cedula",cedula);
        // titular is added as a Boolean object, so it is sent as a boolean value rather than as a
        // string.
        so.addProperty("titular",titular);
        Log.i("idDoctor", String.valueOf(idDoctor));
        Log.i("firstname", firstname);
        Log.i("lastname", lastname);
        Log.i("email", email);
        Log.i("cedula", cedula);


        // No encodingStyle is set here, so this envelope keeps the ksoap2 default, while the other
        // methods set it to utf-8.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;
        envelope.setOutputSoapObject(so);

        try {
            HttpTransportSE toconecct = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl");
            toconecct.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            toconecct.debug = false;
            final ArrayList headerList = new ArrayList();
            headerList.add(new HeaderProperty("Connection", "close"));
            // The header list asks the server to close the connection after replying, the same as
            // in the other calls that pass one.
            toconecct.call("RegisterPaciente", envelope, headerList);
            SoapObject result = (SoapObject) envelope.getResponse();
            // The reply's first two fields are swapped: property 1 becomes the first argument and
            // property 0 the second, with property 2 kept as text. For example, a reply of 12, 5,
            // "ok" gives new PatientResult(5, 12, "ok").
            patient = new PatientResult(Integer.valueOf(result.getProperty(1).toString()),Integer.valueOf(result.getProperty(0).toString()), result.getProperty(2).toString());

        } catch (IOException e) {
            Log.v("ERROR", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Log.v("ERRORXml", e.getMessage());
            e.printStackTrace();
        }
        return  patient;
    }

    public Boolean singleBuy(int doctor, String namebuy, String name, String cedula) {
        // Starts as false, so any caught failure returns false, the same value as a negative
        // answer from the server.
        Boolean respuesta = false;
        SoapObject so = new SoapObject("http://www.clinicws.example/WSserver", "SingleBuy");
        so.addProperty("idDoctor", String.valueOf(doctor));
        so.addProperty("NombreBuy",namebuy);
        so.addProperty("Nombre",name);
        so.addProperty("Cedula", cedula);
        // Logs the request object as text before it is wrapped in the envelope.
        Log.i("datos", "" + so.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "utf-8";
        envelope.dotNet = false;

        envelope.setOutputSoapObject(so);

        try {
            HttpTransportSE toConnect = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl");
            toConnect.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            toConnect.debug = true;
            ArrayList headerList = new ArrayList();
            headerList.add(new HeaderProperty("Connection", "close"));
            toConnect.call("SingleBuy", envelope,headerList);
            Log.d("transport-request", toConnect.requestDump);
            Log.d("transport-response", toConnect.responseDump);
            SoapObject respuestaConsulta;
            // Reads bodyIn directly and looks up the return property by name instead of using
            // getResponse. A value of any other type throws ClassCastException, which is not
            // caught.
            respuestaConsulta = (SoapObject) envelope.bodyIn;
            respuesta = (Boolean) respuestaConsulta.getProperty("return");
        }
        catch (EOFException ex ){
            // EOFException is a subclass of IOException, so it must come before the general
            // clause. Both clauses only print the trace and leave respuesta false.
            ex.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return respuesta;
    }

    public Boolean complexBuy(int doctor, String namebuy, String name, String cedula, ArrayList<String> options) {

        // Sends the same buyer fields as singleBuy plus the Opciones list used by the exam
        // methods, to the ComplexBuy operation.
        SoapObject so = new SoapObject("http://www.clinicws.example/WSserver", "ComplexBuy");
        Boolean respuesta = false;
        so.addProperty("idDoctor", String.valueOf(doctor));
        so.addProperty("NombreBuy",namebuy);
        so.addProperty("Nombre",name);
        so.addProperty("Cedula", cedula);

        SoapObject soapOptions = new SoapObject("http://www.clinicws.example/WSserver", "Opciones");
        for (String option : options) {
            soapOptions.addProperty("item", option);
        }

        so.addSoapObject(soapOptions);
        Log.i("datos", "" + so.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "utf-8";
        envelope.dotNet = false;

        envelope.setOutputSoapObject(so);
        try {
            // The second argument is a timeout of 120000 milliseconds, which is two minutes; the
            // other methods use the transport's default timeout.
            HttpTransportSE toConnect = new HttpTransportSE("https://www.clinicws.example/index.php/WSserver?wsdl",120000);
            toConnect.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            toConnect.debug = true;
            ArrayList headerList = new ArrayList();
            headerList.add(new HeaderProperty("Connection", "close"));
            toConnect.call("ComplexBuy", envelope,headerList);
            Log.d("transport-request", toConnect.requestDump);
            Log.d("transport-response", toConnect.responseDump);
            SoapObject respuestaConsulta; respuestaConsulta = (SoapObject)envelope.bodyIn;
            // Read by name from bodyIn, as in singleBuy. If any step above failed, the false set
            // at the start is returned.
            respuesta = (Boolean) respuestaConsulta.getProperty("return");
        }
        catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return respuesta;
    }
}
