package com.talmerel.common.json;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.json.object.GenericJsonObject;
import com.talmerel.common.json.object.field.CommonJsonKey;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility to handle JsonObjects
 */
public class CommonJsonBuilder {
  Logger logger = Logger.getLogger(CommonJsonBuilder.class);

  /**
   * Returns null when the file does not exist. Read and parse failures are rethrown as
   * CommonRuntimeException.
   */
  public JSONObject retrieveJSONObjFromFile(File jsonFile) {
    JSONObject jsonObj = null;
    if (jsonFile.exists()) {
      BufferedReader bReader = null;
      StringBuffer sb = new StringBuffer();

      try {
        bReader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFile), "UTF8"));
        String line = null;
        while ((line = bReader.readLine()) != null) {
          // readLine drops line terminators, so lines are joined with nothing between them. JSON
          // needs no line breaks between tokens.
          sb.append(line);
        }
      } catch (IOException e) {
        throw new CommonRuntimeException(e, logger);
      } finally {
        if (bReader != null) {
          try {
            bReader.close();
          } catch (Exception e) {
            logger.info(e.getMessage());
          }
        }
      }

      // Convert String to JSON object
      try {
        jsonObj = new JSONObject(sb.toString());
      } catch (JSONException e) {
        throw new CommonRuntimeException(
          new CommonErrorException(CommonErrorType.JSON_EXCEPTION, e.getMessage()), logger);
      }
    }
    return jsonObj;
  }

  /**
   * Saves the JSON object to the *.json file
   *
   * @param jsonObject
   * @param jsonLocation
   * @throws FileNotFoundException
   */
  public <T, K extends CommonJsonKey> Path saveJsonObjToFile(GenericJsonObject<K> jsonObject, Path jsonLocation) throws FileNotFoundException, IOException {
    // The file name comes from the object itself, so the caller only chooses the folder.
    Path filePath = Paths.get(jsonLocation.toString(), jsonObject.getJsonFileName());

    File file = filePath.toFile();

    // GenericJsonObject extends JSONObject, so this calls the JSONObject overload below.
    return saveJsonObjToFile(jsonObject, file);
  }

  /**
   * Saves the JSON object to the *.json file
   *
   * @param jsonObject
   * @param jsonFileForSave
   * @throws FileNotFoundException
   * @throws IOException
   */
  public Path saveJsonObjToFile(JSONObject jsonObject, File jsonFileForSave) throws FileNotFoundException, IOException {

    // An existing file at this location is overwritten.
    OutputStream output = null;
    try {
      output = new BufferedOutputStream(new FileOutputStream(jsonFileForSave));
      // Written as UTF-8 to match retrieveJSONObjFromFile
      output.write(jsonObject.toString().getBytes("UTF8"));
      // Flushed here, so a failed write to disk is thrown rather than lost in the close below.
      output.flush();
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } finally {
      if (output != null) {
        try {
          output.close();
        } catch (Exception e) {}
      }
    }
    // Always returns the absolute path, even when a relative File was given.
    return Paths.get(jsonFileForSave.getAbsolutePath());
  }
}
